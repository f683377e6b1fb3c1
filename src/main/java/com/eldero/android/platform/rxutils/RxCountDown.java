/*
 * Emits a countdown of whole seconds down to zero, starting immediately, one value per second,
 * delivered on the Android main thread. Negative input is treated as zero and emits only 0.
 */
package com.eldero.android.platform.rxutils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RxCountDown {

    public static Observable<Integer> countDown(int time) {
        if (time < 0) time = 0;
        final int countTime = time;
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time + 1)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        // Tick n maps to time minus n. For example, time 3 emits 3, 2, 1, 0.
                        return countTime - increaseTime.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
