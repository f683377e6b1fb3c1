// Replacement for RxPermissions (com.tbruyelle.rxpermissions.RxPermissions): asks through a headless fragment and emits the real answer.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** For each emission: true when all permissions are (or become) granted, after asking for the missing ones. */
    public Observable.Transformer<Object, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.concatMap(o -> request(permissions));
    }

    private Observable<Boolean> request(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // An empty permission list also yields true here, whereas the library rejects it with an
        // IllegalArgumentException.
        if (missing.isEmpty()) return Observable.just(true);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        ReplaySubject<Boolean> answer = ReplaySubject.create();
        f.answers.add(answer);
        f.requestPermissions(missing.toArray(new String[0]), 42);
        return answer.take(1);
    }

    /** Headless fragment that receives the system's answer to the request. */
    public static class PermissionsFragment extends Fragment {
        final List<ReplaySubject<Boolean>> answers = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            List<ReplaySubject<Boolean>> pending = new ArrayList<>(answers);
            answers.clear();
            // Every pending request gets one combined answer, whatever the request code or
            // permissions, unlike the library, which answers each permission's own subject.
            for (ReplaySubject<Boolean> s : pending) s.onNext(all);
        }
    }
}
