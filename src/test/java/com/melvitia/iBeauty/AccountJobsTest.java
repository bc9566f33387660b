/*
 * Drives the account screens as a user would, against the per-test stub server: logging in with
 * wrong and then right credentials, registering and resetting a password with an SMS code read
 * back from the server, refusing bad input, and logging out from the settings page. Each case is
 * checked by the toast text, whether the login screen finishes, the app's stored user and token,
 * and what the Me page shows once the main screen resumes.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.login.RegisterFragment;
import com.melvitia.iBeauty.me.MeFragment;
import com.melvitia.iBeauty.me.SettingFragment;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.libary.util.AesCrypto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/** J04 log in, J05 register with an SMS code, J06 reset a forgotten password, J07 log out. */
public class AccountJobsTest extends AppTest {
    /**
     * A number other than MOBILE; its last four digits appear in the default name a new account
     * gets, checked as 用户5678.
     */
    private static final String NEW_MOBILE = "13612345678";

    @Test
    public void j04_logInWithMobileAndPassword() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main, R.id.go_login_button);
        assertEquals("登录", text(login, R.id.tv_top_title));

        // Each failed attempt leaves the screen open, so the same activity is reused, and the
        // toasts tell a wrong password apart from an unknown user.
        logIn(login, MOBILE, "654321");
        waitForToast("对不起,输入的密码有误!");
        logIn(login, "13811112222", PASSWORD);
        waitForToast("对不起,该用户不存在或密码有误!");
        logIn(login, MOBILE, PASSWORD);
        waitForToast("登录成功,欢迎来到" + login.getString(R.string.app_name));
        assertTrue(login.isFinishing());
        String token = MelvitiaApp.getInstance().getUserModel().token;
        // After login, the token replaces the app key both as the key of the no-argument AesCrypto
        // and as the stored auth token.
        assertTrue(token.length() > 0 && !token.equals(server.appKey()));
        assertEquals(token, AesCrypto.secretKey);
        assertEquals(token, AccountUtils.getAuthToken(login));

        comeBackTo(main);
        waitUntil("the Me page to show the user", () -> "小美".equals(text(main, R.id.me_name)));
        assertFalse(main.findViewById(R.id.go_login_button).isShown());
    }

    @Test
    public void j04_emptyMobileIsRefused() {
        // Built directly, without launch, since this check needs only the form itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "", PASSWORD);
        assertEquals("请输入手机号", ((TextView) login.findViewById(R.id.login_loginName)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j05_registerWithAnSmsCode() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main, R.id.go_login_button);
        tap(login, R.id.title_right_menu_text);
        assertTrue(login.getCurrentFragment() instanceof RegisterFragment);
        assertEquals("注册", text(login, R.id.tv_top_title));

        requestCode(login, NEW_MOBILE);
        // The stub server keeps the code it sent for each mobile, so the test types the one
        // actually sent.
        type(login, R.id.register_code, server.smsCode(NEW_MOBILE));
        type(login, R.id.register_pwd, "abc123");
        tap(login, R.id.register_sure);
        waitForToast("注册成功");
        assertTrue(login.isFinishing());

        comeBackTo(main);
        waitUntil("the Me page to show the new user", () -> "用户5678".equals(text(main, R.id.me_name)));
    }

    @Test
    public void j05_wrongSmsCodeIsRefused() {
        LoginActivity login = openLogin(launch(), R.id.go_regiest_button);
        requestCode(login, NEW_MOBILE);
        // Types a code sure to differ from the one sent: 000000, unless that is the sent code, in
        // which case 111111.
        type(login, R.id.register_code, "000000".equals(server.smsCode(NEW_MOBILE)) ? "111111" : "000000");
        type(login, R.id.register_pwd, "abc123");
        tap(login, R.id.register_sure);
        waitForToast("验证码不正确");
        assertFalse(login.isFinishing());
        assertFalse(MelvitiaApp.getInstance().isLoggedIn());
    }

    @Test
    public void j06_resetAForgottenPassword() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main, R.id.go_login_button);
        tap(login, R.id.login_forget);
        assertEquals("重置密码", text(login, R.id.tv_top_title));

        requestCode(login, MOBILE);
        type(login, R.id.register_code, server.smsCode(MOBILE));
        type(login, R.id.register_pwd, "newpass1");
        tap(login, R.id.register_sure);
        waitForToast("密码已重置");
        assertTrue(login.isFinishing());
        assertEquals(MOBILE, MelvitiaApp.getInstance().getUserModel().mobile);

        // A fresh login screen proves that the server now accepts the new password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, MOBILE, "newpass1");
        waitForToast("登录成功,欢迎来到" + again.getString(R.string.app_name));
    }

    @Test
    public void j06_wrongMobileIsRefused() {
        LoginActivity login = openLogin(launch(), R.id.go_login_button);
        tap(login, R.id.login_forget);
        type(login, R.id.register_loginName, "1380000");
        tap(login, R.id.register_getcode);
        assertEquals("请输入正确的手机号", ((TextView) login.findViewById(R.id.register_loginName)).getError().toString());
        // The button still shows its first label, so no countdown started for the short number.
        assertEquals("获取验证码", text(login, R.id.register_getcode));
    }

    @Test
    public void j07_logOut() {
        MainActivity main = launchLoggedIn();
        tap(main, R.id.home_me);
        // page() picks the settings button of the Me page on screen, since hidden pages keep views
        // with the same id.
        tap(page(main, R.id.title_left_menu));
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
        View logout = main.findViewById(R.id.login_out);
        assertTrue(logout.isShown());

        tap(logout);
        waitForToast("退出成功");
        assertFalse(MelvitiaApp.getInstance().isLoggedIn());
        waitUntil("the Me page to show the login buttons", () -> main.getCurrentFragment() instanceof MeFragment
                && main.findViewById(R.id.go_login_button).isShown());
    }

    /** Goes to the Me tab, taps its login or register button and opens the screen it starts. */
    private LoginActivity openLogin(MainActivity main, int button) {
        tap(main, R.id.home_me);
        tap(main, button);
        // The main screen is paused as the started login screen would cover it; comeBackTo later
        // resumes it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        // The login screen is built from the intent the tap started, so it opens on the page that
        // button chose.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the mobile, taps the code button and waits for the server to send the code. */
    private void requestCode(LoginActivity login, String mobile) {
        type(login, R.id.register_loginName, mobile);
        tap(login, R.id.register_getcode);
        waitForToast("验证码已发送,请注意查收!");
        assertNotNull(server.smsCode(mobile));
        // Waits for the button to count down, with its label ending in 秒, which shows the code
        // request was accepted.
        waitUntil("the countdown", () -> text(login, R.id.register_getcode).endsWith("秒"));
    }

    /** The login screen closed: the main screen comes to the front again. */
    private static void comeBackTo(MainActivity main) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // Lets the resumed page's delayed work run for 100 ms before the checks.
        idleFor(100);
    }
}
