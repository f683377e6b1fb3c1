/*
 * Robolectric tests drive the home screen's side drawer through sign-in, avatar choice, logout,
 * settings, feedback, messages and offline downloads, checking views, values kept in SPUtils and
 * what the server returns over HTTP. Each test starts from setUp, which starts TestPortal, marks
 * the guide as shown, signs out any user left in the shared database, builds SlideMenuActivity and
 * opens its menu so the drawer rows can be clicked. The helper open taps a row, checks which
 * activity it started and builds that activity from the same intent, so each screen runs as if the
 * drawer had launched it. Tests that shrink BaseConfig.LIST_COUNT rely on tearDown to put back the
 * value captured when the test object was made.
 */
package com.eldero.android.product;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.adapter.OpinionAdapter;
import com.eldero.android.product.application.fragment.ProductMineFragment;
import com.eldero.android.product.application.mvp.OpinionEntity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.user.activity.JnzwfwLoginActivity;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.config.BaseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Kept so a test can pause and resume the home screen, which makes the drawer show the newly
     * signed-in user.
     */
    private ActivityController<SlideMenuActivity> homeCtl;
    private SlideMenuActivity home;
    private ProductMineFragment mine;
    /**
     * Read at construction, before any test changes the static page size, so tearDown can restore
     * it; without this a smaller size would carry over into later tests in the same JVM.
     */
    private final int listCount = BaseConfig.LIST_COUNT;

    @Before
    public void setUp() {
        TestPortal.start();
        // Set before the activity is built, so the home screen is created with the guide flag
        // already on.
        SPUtils.put(SlideMenuActivity.GUIDE_SHOWN, true);
        // start signed out, whatever an earlier test left in the shared database
        new UserBlf(RuntimeEnvironment.getApplication(), null).loginout("");
        homeCtl = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        home = homeCtl.get();
        // The drawer's fragment lives in slide_menu_fl; the cast throws ClassCastException if a
        // different fragment is placed there.
        mine = (ProductMineFragment) home.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fl);
        // Opens the sliding menu so the drawer rows are on screen before any test clicks them.
        home.showMenu();
        TestPortal.await(() -> true);
    }

    @After
    public void tearDown() {
        // Restores the page size even when the test failed part way.
        BaseConfig.LIST_COUNT = listCount;
    }

    /**
     * Looks up a view inside the drawer fragment; valid only after setUp, since the fragment's
     * view must already exist.
     */
    private <V extends View> V mineView(int id) {
        return mine.getView().findViewById(id);
    }

    /** Taps a drawer row and opens the screen it started. */
    private <A extends Activity> A open(int rowId, Class<A> cls) {
        mineView(rowId).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue; if the click started
        // nothing it is null and the next line throws NullPointerException instead of failing the
        // assertion.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen whatever extras the drawer put
        // in.
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        TestPortal.await(() -> true);
        return a;
    }

    /**
     * Returns the resource id the drawable was inflated from, so switch states are compared by
     * drawable id, e.g. checkbox_setting_on against checkbox_setting_off.
     */
    private static int resOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Fetches a server path as one string; the "\\A" delimiter makes next() return the whole
     * stream as a single token, and an empty body makes next() throw NoSuchElementException.
     */
    private static String http(String path) throws Exception {
        try (Scanner s = new Scanner(new java.net.URL("http://www.portal.example/jmportal/interfaces/" + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void mineSignedOutThenInAvatarAndLogout() throws Exception {
        TextView name = mineView(R.id.home_right_user_name);
        // A new test begins signed out, so the name row shows the login prompt and the logout row
        // is hidden.
        assertEquals("立即登录", name.getText().toString());
        assertEquals(View.GONE, mineView(R.id.home_right_logout).getVisibility());
        // signed out: subscribe opens the login screen; sign in there as a citizen
        JnzwfwLoginActivity login = open(R.id.home_right_subscribe, JnzwfwLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("citizen01");
        ((EditText) login.findViewById(R.id.et_password)).setText("Citizen#1");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login screen closes itself after a successful sign-in.
        TestPortal.await(login::isFinishing);
        // The pause and resume make the drawer reread the user, after which the name row shows the
        // account's display name and logout appears.
        homeCtl.pause().resume();
        assertEquals("李四", name.getText().toString());
        assertEquals(View.VISIBLE, mineView(R.id.home_right_logout).getVisibility());

        // avatar from the album behind the permission check
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mineView(R.id.user_avatar_linear).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.album).performClick();
        TestPortal.await(() -> true);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = File.createTempFile("avatar", ".png");
        // The picked file must exist on disk; it is created empty because only its path is
        // checked.
        new FileOutputStream(photo).close();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored avatar path is the picked file's path, taken from the file URI in the result.
        assertEquals(photo.getPath(), SPUtils.get("productheadurl", ""));
        // a photo: the camera permissions are asked for first (granted), then the camera's file is kept
        mineView(R.id.user_avatar_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The first request for a result is the permission prompt; its answer lists both
        // permissions with result 0, which is PackageManager.PERMISSION_GRANTED, so the camera
        // request follows.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        ShadowActivity.IntentForResult cam = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        String shot;
        // The "_data" column of the camera's output URI gives the file path the app expects the
        // camera to write.
        try (Cursor c = home.getContentResolver().query(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            shot = c.getString(0);
        }
        // Parent folders and an empty file are made so the file exists when the camera result
        // arrives, as a real camera would leave it.
        new File(shot).getParentFile().mkdirs();
        new FileOutputStream(shot).close();
        shadowOf(home).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        assertEquals(shot, SPUtils.get("productheadurl", ""));

        // logout asks, then clears the user and the avatar
        mineView(R.id.home_right_logout).performClick();
        // The logout confirmation is a support-library AlertDialog; the cast fails if another
        // dialog was shown last.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPortal.await(() -> true);
        // Logout clears the stored user, empties the avatar path and brings back the login prompt.
        assertNull(new UserBlf(home, null).getUserInfo());
        assertEquals("", SPUtils.get("productheadurl", ""));
        assertEquals("立即登录", name.getText().toString());
        // Once signed out, the avatar row leads to the login screen instead of the photo chooser.
        mineView(R.id.user_avatar_linear).performClick();
        assertEquals(JnzwfwLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPushOffOnSaveFlowAndFontSize() {
        // Waits for push to be on before the settings screen is built, so the switch starts in the
        // on state.
        TestPortal.await(() -> (boolean) SPUtils.get("issetting_pushopen", false));
        SettingActivity set = open(R.id.home_right_setting, SettingActivity.class);
        ImageView push = set.findViewById(R.id.push_chooseimg);
        assertEquals(R.drawable.checkbox_setting_on, resOf(push));
        // off: unregister through the stand-in; the receiver's broadcast turns the switch off
        ((View) push.getParent()).performClick();
        // The switch changes only after the stored flag does, so the wait is on the flag and the
        // drawable is checked afterwards.
        TestPortal.await(() -> !(boolean) SPUtils.get("issetting_pushopen", true));
        assertEquals(R.drawable.checkbox_setting_off, resOf(push));
        // on again through registerPush
        ((View) push.getParent()).performClick();
        TestPortal.await(() -> (boolean) SPUtils.get("issetting_pushopen", false));
        assertEquals(R.drawable.checkbox_setting_on, resOf(push));

        ImageView flow = set.findViewById(R.id.saveflow_chooseimg);
        ((View) flow.getParent()).performClick();
        // The save-flow switch writes its flag at once, so no wait is needed.
        assertEquals(true, SPUtils.get("issetting_saveflowopen", false));
        set.findViewById(R.id.xiao).performClick();
        // The xiao row stores font position 2; the default of 1 in the lookup would show if
        // nothing had been saved.
        assertEquals(2, SPUtils.get("font_pos", 1));
        // kept: a new settings screen shows both
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.checkbox_setting_on, resOf(again.findViewById(R.id.saveflow_chooseimg)));
        // A settings screen built afresh shows the chosen font row in white text, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((TextView) again.findViewById(R.id.xiao)).getCurrentTextColor());
    }

    @Test
    public void pushOffFailureKeepsSwitchOn() {
        TestPortal.await(() -> (boolean) SPUtils.get("issetting_pushopen", false));
        SettingActivity set = open(R.id.home_right_setting, SettingActivity.class);
        // setPackage limits delivery to this app's own receivers; the broadcast reports an
        // unregister with result 2.
        Intent feedback = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(set.getPackageName())
                .putExtra("operation", "unregister").putExtra("result", 2);
        set.sendBroadcast(feedback);
        TestPortal.await(() -> true);
        // After that feedback the stored flag and the switch both stay on.
        assertEquals(true, SPUtils.get("issetting_pushopen", false));
        assertEquals(R.drawable.checkbox_setting_on, resOf(set.findViewById(R.id.push_chooseimg)));
    }

    @Test
    public void feedbackSubmitListAndOlderPage() throws Exception {
        // Two entries per page, so a few submissions already span several pages.
        BaseConfig.LIST_COUNT = 2;
        OpinionActivity op = open(R.id.home_right_feedback, OpinionActivity.class);
        SingleLayoutListView lv = op.findViewById(R.id.infolist);
        // The list has a header or footer, so its adapter is a HeaderViewListAdapter and the
        // OpinionAdapter sits inside it.
        OpinionAdapter adapter = (OpinionAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // nanoTime makes the text unique per run, so a match on the server cannot come from an
        // earlier submission.
        String content = "意见" + System.nanoTime();
        ((EditText) op.findViewById(R.id.et_opinion)).setText(content);
        ((EditText) op.findViewById(R.id.et_contact)).setText("13800000000");
        // Submits through the toolbar menu action, the same path a tap on the submit item takes.
        op.mToolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        TestPortal.await(() -> adapter.getCount() > 0 && content.equals(adapter.getList().get(0).getContent()));
        // A successful submit empties the input field.
        assertEquals("", ((EditText) op.findViewById(R.id.et_opinion)).getText().toString());
        // The server's first page now holds the new text.
        assertTrue(http("feedback/list.do?page=1").contains(content));
        // the screen is not full, so the list loads the older pages by the last createtime
        List<OpinionEntity> l = adapter.getList();
        // Waits until the last row holds the oldest expected entry, which shows the older pages
        // were fetched.
        TestPortal.await(() -> "希望增加公交实时查询".equals(l.get(l.size() - 1).getContent()));
        assertTrue(l.size() >= 3);
        // createtime strings compare lexicographically, which orders fixed-width times such as
        // "2024-05-11 10:00:00" correctly; each pair must be non-increasing, newest first.
        for (int i = 1; i < l.size(); i++) {
            assertTrue(l.get(i - 1).getCreatetime().compareTo(l.get(i).getCreatetime()) >= 0);
        }
    }

    @Test
    public void feedbackRefusesEmptyContentAndEmoji() throws Exception {
        OpinionActivity op = open(R.id.home_right_feedback, OpinionActivity.class);
        // A snapshot of a far page to compare against after the refused submit.
        String before = http("feedback/list.do?page=1000");
        EditText content = op.findViewById(R.id.et_opinion);
        content.setText("   ");
        op.mToolbar.getMenu().performIdentifierAction(R.id.toolbar_submit, 0);
        // Whitespace-only content is refused with a toast naming the empty input.
        assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());
        TestPortal.await(() -> true);
        // The server page is unchanged, so nothing was posted.
        assertEquals(before, http("feedback/list.do?page=1000"));

        content.setText("好");
        // The appended surrogate pair is one emoji; the input filter drops it, keeps the earlier
        // text and shows a toast.
        content.getText().append("\uD83D\uDE00");
        assertEquals("好", content.getText().toString());
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        EditText contact = op.findViewById(R.id.et_contact);
        contact.setText("138");
        // The contact field drops the U+2600 symbol as well.
        contact.getText().append("\u2600");
        assertEquals("138", contact.getText().toString());
        // A digit appended afterwards is kept, so the filter drops only the refused characters and
        // not all later input.
        contact.getText().append("0");
        assertEquals("1380", contact.getText().toString());
    }

    @Test
    public void messagesNewestFirstOlderPageAndOpen() {
        // Two messages per page, so four messages need two pages.
        BaseConfig.LIST_COUNT = 2;
        MessageActivity msg = open(R.id.home_right_message, MessageActivity.class);
        ListView lv = msg.findViewById(R.id.message_list);
        // first page of two, then the older pages by sendtime as the short list reaches its end
        TestPortal.await(() -> lv.getAdapter().getCount() - 2 == 4);
        String[] times = new String[4];
        for (int i = 0; i < 4; i++) {
            // Adapter positions are shifted by one for the header, so message i sits at position i
            // + 1.
            times[i] = ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.message_item_time)).getText().toString();
        }
        for (int i = 1; i < 4; i++) {
            // Each time must be strictly greater than the next, newest first.
            assertTrue(times[i - 1].compareTo(times[i]) > 0);
        }
        assertEquals("2024-05-11 10:00:00", times[3]);
        // Position 4 is the fourth message, after the header.
        lv.performItemClick(null, 4, 0);
        Intent article = shadowOf(msg).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
    }

    @Test
    public void offlineDownloadMarksPackage() {
        // Deleting the zip first means the package starts as not downloaded.
        new File(MyApplication.SYSTEM_ZIP, "102.zip").delete();
        OfflineMyList off = open(R.id.home_right_offlinedownload, OfflineMyList.class);
        ListView lv = off.findViewById(R.id.offline_list);
        // The list holds two packages; the first is the one downloaded below.
        TestPortal.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("下载", state(lv, 0));
        lv.performItemClick(null, 0, 0);
        File zip = new File(MyApplication.SYSTEM_ZIP, "102.zip");
        // Waits for a non-empty file on disk and for the row label to switch to downloaded.
        TestPortal.await(() -> zip.length() > 0 && "已下载".equals(state(lv, 0)));
        // a new list shows the package on disk as downloaded
        OfflineMyList again = Robolectric.buildActivity(OfflineMyList.class).setup().get();
        ListView lv2 = again.findViewById(R.id.offline_list);
        TestPortal.await(() -> lv2.getAdapter().getCount() == 2);
        assertEquals("已下载", state(lv2, 0));
        assertEquals("下载", state(lv2, 1));
    }

    /**
     * Builds the row with no recycled view, so the label reflects the adapter's current data.
     */
    private static String state(ListView lv, int pos) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.offline_item_state)).getText().toString();
    }
}
