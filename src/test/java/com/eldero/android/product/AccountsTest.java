/*
 * Drives the account screens end to end under Robolectric against a local portal server from
 * TestPortal. Each test types into real views, clicks buttons, then waits for a toast, for an
 * activity to finish or for a stored row. Before each test the server is started and the user
 * signed out, because xUtils keeps its database between tests. tearDown undoes any RxJava
 * scheduler hook a test installed. The helpers idle the main looper after each input and pause a
 * second before each click so the app's double-tap guard accepts it, and verification codes are
 * read back from the server with codeFor.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.user.activity.JnzwfwLoginActivity;
import com.eldero.android.product.base.user.activity.UserCommonUpdatePass;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserPhoneRegisterOne;
import com.eldero.android.product.base.user.activity.UserPhoneRegisterTwo;
import com.eldero.android.product.base.user.activity.UserPhoneUpdatePass;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.fragment.LoginFragment;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.base.user.model.UserEntity;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import portal.PortalServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities on the JVM with a simulated main looper, which the helpers
 * advance by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    // accounts of stubs/portal/sample-data.json
    private static final String CITIZEN = "citizen01", CITIZEN_PASS = "Citizen#1", CITIZEN_NAME = "李四";
    private static final String LEGAL = "legal01", LEGAL_PASS = "Legal#2";
    /**
     * Several tests log in with PHONE and PHONE_PASS, so no test may change that account's
     * password; the reset test registers its own number instead.
     */
    private static final String PHONE = "13800138000", PHONE_PASS = "123456", MAIL = "user@portal.example";

    /**
     * Kept so tests can read the codes the portal issued for a phone number or mail address.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPortal.start();
        // xUtils keeps its database across tests: start signed out
        new UserBlf(RuntimeEnvironment.getApplication(), null).loginout("1");
    }

    @After
    public void tearDown() {
        // Removes the computation-scheduler hook set by the registration test, so later tests get
        // normal Rx timing.
        RxJavaHooks.reset();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs create, start, resume and visible, so views are laid out and listeners
        // attached before the test types.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling runs anything posted in response to the text change, such as enabling a button or
        // showing the clear icon, before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks after a pause, so ScreenOperationUtil does not take it for a double tap. */
    private static void click(View root, int id) {
        // idleFor advances Robolectric's clock, so elapsedRealtime moves on by a second, past the
        // 500 ms window of ScreenOperationUtil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so if an identical toast from an earlier step is
        // still the latest, this returns at once.
        TestPortal.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View tab(JnzwfwLoginActivity a, int pos) {
        ((ViewPager) a.findViewById(R.id.login_viewpager)).setCurrentItem(pos);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof LoginFragment && f.getArguments().getInt("tabpos") == pos) return f.getView();
        throw new AssertionError("no tab " + pos);
    }

    private static String freshPhone() {
        // Builds an 11-digit number from 139 plus the last 8 digits of nanoTime; for example,
        // 5123456789012 gives 13956789012 and 42 pads to 13900000042, so runs are unlikely to
        // reuse a registered number.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Registers a new phone account through UserModel (code, then regist.do). */
    private String registerPhone(String pass) {
        String phone = freshPhone();
        // The one-element array lets the anonymous callback set a flag that this method polls; it
        // is cleared between the two requests.
        boolean[] done = new boolean[1];
        UserConstract.RequestCallback cb = new UserConstract.RequestCallback() {
            public void requestSuccessed(UserInfoEntity e) {
                done[0] = true;
            }

            public void requestFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
        // A code must be requested first so the portal has one for codeFor to return.
        new UserModel().requestPhoneCode(phone, cb);
        TestPortal.await(() -> done[0]);
        done[0] = false;
        UserInfoEntity e = new UserInfoEntity();
        e.setLoginid(phone);
        // Type "1" is the phone account type, the same value the stored rows show after phone
        // logins.
        e.setType("1");
        e.setPassword(pass);
        e.setCode(server.codeFor(phone));
        new UserModel().requestRegister(e, true, cb);
        TestPortal.await(() -> done[0]);
        return phone;
    }

    private static UserInfoEntity stored(String loginid) throws Exception {
        // Reads the userinfo row saved under loginid from the app's xUtils database; findFirst
        // gives null when no row matches.
        return x.getDb(MyApplication.daoConfig).selector(UserInfoEntity.class).where("loginid", "=", loginid).findFirst();
    }

    @Test
    public void citizenLoginChecksFieldsAndPasswordThenKeepsTheUser() {
        JnzwfwLoginActivity a = open(JnzwfwLoginActivity.class, new Intent());
        View citizen = tab(a, 0);
        // Empty fields are checked on the device, account before password, with no request made,
        // so the toast is asserted at once without waiting.
        click(citizen, R.id.btn_login);
        assertEquals("公民用户账号不能为空", ShadowToast.getTextOfLatestToast());
        type(citizen, R.id.et_username, CITIZEN);
        click(citizen, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(citizen, R.id.et_password, "wrong");
        click(citizen, R.id.btn_login);
        awaitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        // getUserInfo returns null while signed out, and setUp guarantees that state at the start.
        assertNull(new UserBlf(a, null).getUserInfo());

        type(citizen, R.id.et_password, CITIZEN_PASS);
        click(citizen, R.id.btn_login);
        // A successful login is seen only through the activity finishing.
        TestPortal.await(a::isFinishing);
        UserEntity user = new UserBlf(a, null).getUserInfo();
        assertEquals(CITIZEN, user.getLoginname());
        assertEquals(CITIZEN_NAME, user.getRealname());
        assertEquals("1", user.getType());
        assertTrue(UserBlf.isLogin);
        // The user is also saved as text under the key userinfo in the user_info preferences; it
        // is checked by content, not exact format.
        String saved = a.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userinfo", "");
        assertTrue(saved, saved.contains(CITIZEN) && saved.contains(CITIZEN_NAME));
    }

    @Test
    public void legalPersonTabLogsInAsType2AndLinksOpenWebPages() {
        JnzwfwLoginActivity a = open(JnzwfwLoginActivity.class, new Intent());
        View legal = tab(a, 1);
        // The legal-person tab shows its own hint, proving tab 1 got the setup for its position.
        assertEquals("法人/其他组织账号", ((TextView) legal.findViewById(R.id.et_username)).getHint().toString());
        click(legal, R.id.tv_forgetpassword);
        // The forgot-password link opens a web page rather than a native screen, and its URL ends
        // in type=2 for this tab.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith("TitleWebview"));
        assertEquals("忘记密码", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("webviewurl").startsWith("https://") && web.getStringExtra("webviewurl").endsWith("type=2"));

        // a citizen account does not log in on the legal-person tab
        type(legal, R.id.et_username, CITIZEN);
        type(legal, R.id.et_password, CITIZEN_PASS);
        click(legal, R.id.btn_login);
        awaitToast("用户名或密码错误");

        type(legal, R.id.et_username, LEGAL);
        type(legal, R.id.et_password, LEGAL_PASS);
        click(legal, R.id.btn_login);
        TestPortal.await(a::isFinishing);
        // "2" marks a legal-person login, where a citizen login gives "1".
        assertEquals("2", new UserBlf(a, null).getUserInfo().getType());
    }

    @Test
    public void accountLoginEnablesButtonAndReportsFailures() throws Exception {
        UserGroupLogin a = open(UserGroupLogin.class, new Intent());
        View root = a.getWindow().getDecorView();
        Button btn = a.findViewById(R.id.user_login_btn);
        // The button starts disabled. A 10-digit account keeps it disabled while the 11-letter
        // abcdefghijk enables it, and the phone format is checked only on click, giving
        // user_phone_error.
        assertFalse(btn.isEnabled());
        type(root, R.id.user_login_account, "1380000000");
        type(root, R.id.user_login_password, "x");
        assertFalse(btn.isEnabled());
        type(root, R.id.user_login_account, "abcdefghijk");
        assertTrue(btn.isEnabled());
        click(root, R.id.user_login_btn);
        assertEquals(a.getString(R.string.user_phone_error), ShadowToast.getTextOfLatestToast());

        type(root, R.id.user_login_account, PHONE);
        type(root, R.id.user_login_password, "wrong");
        click(root, R.id.user_login_btn);
        awaitToast("用户名或密码错误");
        // A rejected password keeps the screen open so the user can retry.
        assertFalse(a.isFinishing());

        type(root, R.id.user_login_password, PHONE_PASS);
        click(root, R.id.user_login_btn);
        TestPortal.await(a::isFinishing);
        assertEquals("1", stored(PHONE).getType());
    }

    @Test
    public void phoneLoginClearsFieldWithIconAndLogsIn() throws Exception {
        UserPhoneLogin a = open(UserPhoneLogin.class, new Intent());
        View root = a.getWindow().getDecorView();
        EditText account = a.findViewById(R.id.user_login_account);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon, which
        // appears only while the field has text.
        assertNull(account.getCompoundDrawables()[2]);
        type(root, R.id.user_login_account, "139");
        assertNotNull(account.getCompoundDrawables()[2]);
        // The touch lands one pixel inside the right padding edge, on the icon, and a DOWN then UP
        // at the same point counts as a tap on it.
        float x = account.getWidth() - account.getPaddingRight() - 1, y = account.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        account.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        account.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", account.getText().toString());
        assertNull(account.getCompoundDrawables()[2]);

        type(root, R.id.user_login_account, PHONE);
        type(root, R.id.user_login_password, PHONE_PASS);
        click(root, R.id.user_login_btn);
        TestPortal.await(a::isFinishing);
        assertNotNull(stored(PHONE));
    }

    @Test
    public void qqAndWechatLoginRegisterTheSocialAccount() throws Exception {
        UserGroupLogin group = open(UserGroupLogin.class, new Intent());
        // QQ login needs no installed app here and finishes against the portal, saving qq_user
        // with type "2".
        click(group.getWindow().getDecorView(), R.id.user_login_qq);
        TestPortal.await(group::isFinishing);
        assertEquals("2", stored("qq_user").getType());

        String target = UserPhoneLogin.class.getName();
        UserSocialLogin social = open(UserSocialLogin.class, new Intent().putExtra("tragetName", target));
        View root = social.getWindow().getDecorView();
        click(root, R.id.user_login_wechat);
        // Before logging in, WeChat login checks that its package is installed; without it a toast
        // shows and the screen stays open.
        assertEquals("您当前手机暂无安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(social.isFinishing());

        // Adding a package named com.tencent.mm to the shadow package manager is enough to pass
        // that check.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(social.getPackageManager()).installPackage(wechat);
        click(root, R.id.user_login_wechat);
        TestPortal.await(social::isFinishing);
        // After success the screen starts the class named in the tragetName extra.
        assertEquals(target, shadowOf(social).getNextStartedActivity().getComponent().getClassName());
        UserInfoEntity user = stored("wechat_user");
        assertEquals("5", user.getType());
        assertEquals("Wechat用户", user.getName());
    }

    @Test
    public void phoneRegistrationChecksPasswordsAndCodeThenLogsIn() throws Exception {
        TestScheduler clock = new TestScheduler();
        // A TestScheduler replaces the computation scheduler, so the 60-second countdown moves
        // only when the test advances it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        String phone = freshPhone();
        // The login screen is opened first so the test can check that a successful registration
        // closes it.
        UserGroupLogin login = open(UserGroupLogin.class, new Intent());

        UserPhoneRegisterOne one = open(UserPhoneRegisterOne.class, new Intent());
        View root1 = one.getWindow().getDecorView();
        Button send = one.findViewById(R.id.user_sendcode_btn);
        // Dropping the first digit leaves 10 digits, which keeps the send button disabled.
        type(root1, R.id.user_register_phone, phone.substring(1));
        assertFalse(send.isEnabled());
        type(root1, R.id.user_register_phone, phone);
        assertTrue(send.isEnabled());
        click(root1, R.id.user_sendcode_btn);
        Intent[] next = new Intent[1];
        // Polls until the code request finishes and the next screen starts; the assignment inside
        // the lambda keeps that intent.
        TestPortal.await(() -> (next[0] = shadowOf(one).getNextStartedActivity()) != null);
        assertEquals(UserPhoneRegisterTwo.class.getName(), next[0].getComponent().getClassName());
        assertEquals(phone, next[0].getStringExtra("phoneStr"));

        UserPhoneRegisterTwo two = open(UserPhoneRegisterTwo.class, next[0]);
        View root = two.getWindow().getDecorView();
        Button resend = two.findViewById(R.id.sendcode_btn);
        // The countdown is already at 60 when the screen opens.
        assertEquals("60秒后重新获取", resend.getText().toString());
        for (int i = 0; i <= 60; i++) { // one tick a second, as the real clock gives them
            // The loop makes 61 ticks, i from 0 to 60, which covers the 60 seconds plus the tick
            // that ends the countdown.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(two.getString(R.string.user_phone_register_regain_code), resend.getText().toString());
        // The first code is kept so the resend can be confirmed by the portal holding a different
        // one.
        String first = server.codeFor(phone);
        click(root, R.id.sendcode_btn);
        // If the portal issued the same code again, this wait would never succeed.
        TestPortal.await(() -> !resend.isEnabled() && !first.equals(server.codeFor(phone)));
        String code = server.codeFor(phone);

        type(root, R.id.user_register_code, code);
        type(root, R.id.user_register_password, "pass123");
        type(root, R.id.user_register_confirm_password, "pass124");
        click(root, R.id.user_register_submit);
        // The password mismatch is caught on the device before any request.
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Picks a code that is certain to be wrong: 111111 if the real code happens to be 000000,
        // otherwise 000000.
        type(root, R.id.user_register_code, code.equals("000000") ? "111111" : "000000");
        type(root, R.id.user_register_confirm_password, "pass123");
        click(root, R.id.user_register_submit);
        awaitToast("验证码错误");
        assertFalse(two.isFinishing());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        type(root, R.id.user_register_code, code);
        click(root, R.id.user_register_submit);
        TestPortal.await(two::isFinishing);
        assertTrue("the user listener closes the login screen", login.isFinishing());
        assertEquals("1", stored(phone).getType());
    }

    @Test
    public void passwordResetByPhoneChangesThePassword() throws Exception {
        // A fresh account is registered so that changing its password cannot break the other
        // tests' logins.
        String resetPhone = registerPhone("old123");
        UserPhoneLogin login = open(UserPhoneLogin.class, new Intent());
        View loginRoot = login.getWindow().getDecorView();
        // A 5-digit account is rejected before the reset flow starts, with the same phone error as
        // login.
        type(loginRoot, R.id.user_login_account, "12345");
        click(loginRoot, R.id.user_updatepass_txt);
        assertEquals(login.getString(R.string.user_phone_error), ShadowToast.getTextOfLatestToast());
        type(loginRoot, R.id.user_login_account, resetPhone);
        click(loginRoot, R.id.user_updatepass_txt);
        // The login screen passes the number on, and the next screen shows it in a disabled field.
        Intent toOne = shadowOf(login).getNextStartedActivity();

        UserPhoneRegisterOne one = open(UserPhoneRegisterOne.class, toOne);
        EditText phone = one.findViewById(R.id.user_register_phone);
        assertEquals(resetPhone, phone.getText().toString());
        assertFalse(phone.isEnabled());
        click(one.getWindow().getDecorView(), R.id.user_sendcode_btn);
        Intent[] next = new Intent[1];
        TestPortal.await(() -> (next[0] = shadowOf(one).getNextStartedActivity()) != null);
        assertEquals(UserPhoneUpdatePass.class.getName(), next[0].getComponent().getClassName());

        UserPhoneUpdatePass update = open(UserPhoneUpdatePass.class, next[0]);
        View root = update.getWindow().getDecorView();
        // Appends up to four digits from nanoTime, e.g. new4821, so each run sets a new password.
        String pass = "new" + System.nanoTime() % 10000;
        type(root, R.id.user_register_code, server.codeFor(resetPhone));
        type(root, R.id.user_register_password, pass);
        click(root, R.id.user_register_submit);
        TestPortal.await(update::isFinishing);
        // Finishing the reset also closes the login screen it started from.
        assertTrue(login.isFinishing());

        // A new login with the new password proves the server took the change.
        UserPhoneLogin again = open(UserPhoneLogin.class, new Intent());
        View againRoot = again.getWindow().getDecorView();
        type(againRoot, R.id.user_login_account, resetPhone);
        type(againRoot, R.id.user_login_password, pass);
        click(againRoot, R.id.user_login_btn);
        TestPortal.await(again::isFinishing);
    }

    @Test
    public void passwordResetByMailUsesTheMailCode() {
        // The mail address comes in the loginEmail extra and is shown, not typed.
        UserCommonUpdatePass a = open(UserCommonUpdatePass.class, new Intent().putExtra("loginEmail", MAIL));
        View root = a.getWindow().getDecorView();
        assertEquals(MAIL, ((TextView) a.findViewById(R.id.user_loginname)).getText().toString());
        Button submit = a.findViewById(R.id.user_register_submit);
        click(root, R.id.sendcode_btn);
        // Waits until the portal has issued a mail code and the button shows its countdown text.
        TestPortal.await(() -> server.codeFor(MAIL) != null && ((Button) a.findViewById(R.id.sendcode_btn)).getText().toString().contains("秒后重发"));
        // A wrong 5-digit code keeps submit disabled, while the issued code enables it.
        type(root, R.id.user_register_code, "12345");
        type(root, R.id.user_register_password, "mailpass");
        assertFalse(submit.isEnabled());
        type(root, R.id.user_register_code, server.codeFor(MAIL));
        assertTrue(submit.isEnabled());
        click(root, R.id.user_register_submit);
        TestPortal.await(a::isFinishing);
    }
}
