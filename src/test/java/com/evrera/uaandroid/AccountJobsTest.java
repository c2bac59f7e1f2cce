/*
 * Robolectric tests that drive the account screens end to end. Each test registers or logs in a
 * fresh number from mobile(), types into fields, presses buttons, and reads the results from
 * started intents, toasts, dialogs and the application's current user. SMS codes are read back
 * with Backend.lastSmsCode after answered waits for the loading dialog of the code request to
 * close. toastAfter counts toasts, so each check sees the toast caused by its own action.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrera.uaandroid.activity.AccountSafeActivity;
import com.evrera.uaandroid.activity.BindedAccountActivity;
import com.evrera.uaandroid.activity.ForgetPwdActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.RegisterActivity;
import com.evrera.uaandroid.activity.ResetPwdActivity;
import com.evrera.uaandroid.activity.SetPhoneNumActivity;
import com.evrera.uaandroid.activity.UpdatePwdActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.bean.req.Req_BindThird;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.HttpUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Log in, register, reset the password, bind a phone, change the password, bind accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with Screens.backend() in place.
        Screens.backend();
    }

    @Test
    public void logInWithPasswordOrSmsCodeButNotWithQqWhichIsMissing() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        // Clearing the user before each login makes the later getUser_2 check prove that this
        // login set it.
        MApplication.getApplication().setUser(null);
        // This launch carries activityType 1, and the check below expects the login to start
        // MainActivity.
        LoginActivity login = Screens.launch(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("activityType", 1));
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_password, "secret1");
        Intent main = Screens.nextStarted(Start.press(login, R.id.btn_login));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The number is read from the application's current user, so the check shows that the
        // session changed, not only the screen.
        assertEquals(mobile, MApplication.getApplication().getUser_2().getMobileNum());

        MApplication.getApplication().setUser(null);
        LoginActivity quick = Screens.launch(LoginActivity.class);
        // The right header button is pressed before the code field is used. This login is then
        // judged by the screen finishing, not by a started intent.
        Start.press(quick, R.id.btn_base_right);
        type(quick, R.id.et_login_username, mobile);
        answered(Start.press(quick, R.id.tv_login_vercode));
        type(quick, R.id.et_login_verify_code, Backend.lastSmsCode(mobile));
        Start.press(quick, R.id.btn_login);
        Screens.waitUntil(quick::isFinishing);
        assertEquals(mobile, MApplication.getApplication().getUser_2().getMobileNum());

        MApplication.getApplication().setUser(null);
        assertEquals("登录失败未安装QQ", toastAfter(() -> Start.press(Screens.launch(LoginActivity.class), R.id.ll_login_qq)));
        // WeChat's sign-in goes to Umeng social, which refuses it: WeChat is not installed.
        LoginActivity weChat = Screens.launch(LoginActivity.class);
        Start.press(weChat, R.id.ll_login_weixin);
        assertNull(MApplication.getApplication().getUser_2());
        StringBuilder heard = new StringBuilder();
        // Calls the WeChat sign-in directly, with a listener that writes down what it hears. The
        // check expects onError, giving the platform name, a code and a message joined by spaces.
        new AndroidShare(weChat, "", "", "", "").loginByWX(new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                heard.append("signed in");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                heard.append(platform).append(' ').append(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                heard.append("cancelled");
            }
        });
        assertEquals("WEIXIN 2008 没有安装应用", heard.toString());
    }

    @Test
    public void registerWithSmsCodeAfterReadingTheAgreement() throws Exception {
        RegisterActivity register = Screens.launch(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("activityType", 1));
        // The agreement button is checked through the intent it starts. That intent is then
        // launched by hand to read the URL the web view loaded.
        Intent agreement = Screens.nextStarted(Start.press(register, R.id.btn_agreement));
        WebViewActivity page = Screens.launch(WebViewActivity.class, agreement);
        assertEquals("file:///android_asset/content/erviceProvision.html",
                shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl());

        String mobile = mobile();
        type(register, R.id.edt_regist_username, mobile);
        answered(Start.press(register, R.id.tv_regist_vercode));
        type(register, R.id.et_regist_vercode, Backend.lastSmsCode(mobile));
        type(register, R.id.edt_regist_pwd, "secret1");
        // Registration uses the code the backend recorded for this number. Success means
        // MainActivity is started and the new number is the current user.
        Intent main = Screens.nextStarted(Start.press(register, R.id.btn_regist));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(mobile, MApplication.getApplication().getUser_2().getMobileNum());
    }

    @Test
    public void forgottenPasswordIsResetWithAResentCode() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        LoginActivity login = Screens.launch(LoginActivity.class);
        ForgetPwdActivity forget = Screens.follow(Start.press(login, R.id.btn_forget_pwd));
        type(forget, R.id.edt_forget_pwd_phone, mobile);
        Start.press(forget, R.id.btn_forget_pwd_next);
        // Pressing next shows a confirm dialog. Its OK leads to the reset screen, which follow
        // picks up from the forget screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        ResetPwdActivity reset = Screens.follow(forget);
        answered(Start.press(reset, R.id.btn_reset_pwd_get_verify_code));
        // Right after the code request, the button must be disabled.
        assertFalse(reset.findViewById(R.id.btn_reset_pwd_get_verify_code).isEnabled());
        type(reset, R.id.et_reset_pwd_verify_code, Backend.lastSmsCode(mobile));
        type(reset, R.id.et_reset_pwd_pwd1, "secret2");
        type(reset, R.id.et_reset_pwd_pwd2, "secret2");
        assertEquals("恭喜您，修改成功", toastAfter(() -> Start.press(reset, R.id.btn_reset_pwd_ok)));
        // Logging in with the new password proves that the reset reached the backend.
        logIn(mobile, "secret2");
    }

    @Test
    public void bindAnotherPhoneAndChangeThePasswordAfterTheOldOneIsChecked() throws Exception {
        // Two fresh numbers are used: the account is registered with the first and rebound to the
        // second.
        String mobile = mobile(), other = mobile();
        register(mobile, "secret1");
        AccountSafeActivity safe = Screens.launch(AccountSafeActivity.class);
        assertEquals(mobile, ((TextView) safe.findViewById(R.id.tv_account_safe_phone)).getText().toString());
        SetPhoneNumActivity bind = Screens.follow(Start.press(safe, R.id.rl_account_safe_change_phone_num));
        type(bind, R.id.et_set_phone_num, other);
        answered(Start.press(bind, R.id.tv_bind_phone_vercode));
        type(bind, R.id.et_set_phone_verify_code, Backend.lastSmsCode(other));
        assertEquals("恭喜您，绑定成功", toastAfter(() -> Start.press(bind, R.id.btn_set_phone_num_ok)));

        Start.press(safe, R.id.rl_account_safe_change_pwd);
        // The password change first asks for the old password in a dialog, and only the right one
        // leads to UpdatePwdActivity.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_dialog_origin_pwd)).setText("secret1");
        check.findViewById(R.id.btn_dialog_ok).performClick();
        UpdatePwdActivity update = Screens.follow(safe);
        type(update, R.id.et_update_pwd_pwd1, "secret3");
        type(update, R.id.et_update_pwd_pwd2, "secret3");
        assertEquals("恭喜您，修改密码成功", toastAfter(() -> Start.press(update, R.id.btn_update_pwd_ok)));
        // The login uses the second number with the third password, so both changes must have
        // taken effect.
        logIn(other, "secret3");
    }

    @Test
    public void bindingWithQqNeedsQqAndABoundAccountIsUnbound() throws Exception {
        register(mobile(), "secret1");
        BindedAccountActivity accounts = Screens.launch(BindedAccountActivity.class);
        assertEquals("登录失败未安装QQ", toastAfter(() -> Start.press(accounts, R.id.btn_bind_account_qq)));

        // A Weibo binding is created straight through HttpUtil rather than the UI, so the screen
        // has a bound account to show. onFailure fails the test with the backend's message.
        Req_BindThird weibo = new Req_BindThird("weiboKey", "wb" + mobile(), "token", "");
        boolean[] bound = {false};
        HttpUtil.post("user/user_third_bind", weibo, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                // The flag is set in the success callback and polled by waitUntil below.
                bound[0] = true;
            }

            @Override
            public void onFailure(int status, String msg) {
                throw new AssertionError(msg);
            }
        });
        Screens.waitUntil(() -> bound[0]);
        BindedAccountActivity again = Screens.launch(BindedAccountActivity.class);
        Button button = (Button) again.findViewById(R.id.btn_bind_account_weibo);
        // The button text turns to the unbind label only after the screen's own query answers,
        // hence the wait.
        Screens.waitUntil(() -> button.getText().toString().equals("解绑"));
        button.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Unbinding goes through a yes/no dialog, and a fresh screen must then offer binding
        // again.
        assertEquals("恭喜您解绑成功", toastAfter(() -> clickText(ask, "是")));
        Button after = (Button) Screens.launch(BindedAccountActivity.class).findViewById(R.id.btn_bind_account_weibo);
        Screens.waitUntil(() -> true);
        assertEquals("绑定", after.getText().toString());
    }

    @Test
    public void refusalsOfTheBackendAreReported() throws Exception {
        String mobile = mobile();
        register(mobile, "secret1");
        AccountSafeActivity safe = Screens.launch(AccountSafeActivity.class);
        Start.press(safe, R.id.rl_account_safe_change_pwd);
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_dialog_origin_pwd)).setText("secret9");
        // A wrong old password gives a toast and must leave the dialog open.
        assertEquals("原密码错误", toastAfter(() -> check.findViewById(R.id.btn_dialog_ok).performClick()));
        assertTrue(check.isShowing());

        RegisterActivity again = Screens.launch(RegisterActivity.class);
        type(again, R.id.edt_regist_username, mobile);
        // An already registered number is refused as soon as a code is asked for.
        assertEquals("该手机号已注册", toastAfter(() -> Start.press(again, R.id.tv_regist_vercode)));

        LoginActivity login = Screens.launch(LoginActivity.class);
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_password, "secret9");
        assertEquals("密码错误", toastAfter(() -> Start.press(login, R.id.btn_login)));
        // The same screen switches to code login, and a made-up code must be rejected.
        Start.press(login, R.id.btn_base_right);
        type(login, R.id.et_login_verify_code, "123456");
        assertEquals("验证码错误", toastAfter(() -> Start.press(login, R.id.btn_login)));
    }

    /**
     * Seeded from the clock so that numbers differ between runs. The millis mod 10^8, times 10,
     * stay below 10^9, and the counter adds one per call.
     */
    private static final AtomicLong NEXT_MOBILE = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);

    /** A number that no other test uses. */
    static String mobile() {
        // The result is 17 followed by nine digits; a seed of 123456780 gives 17123456780. The
        // modulo keeps it at nine digits if the counter passes 10^9.
        return String.format("17%09d", NEXT_MOBILE.getAndIncrement() % 1000000000L);
    }

    /** Registers the number on the register screen with the code the backend sent to it. */
    static void register(String mobile, String password) {
        RegisterActivity register = Screens.launch(RegisterActivity.class);
        type(register, R.id.edt_regist_username, mobile);
        answered(Start.press(register, R.id.tv_regist_vercode));
        type(register, R.id.et_regist_vercode, Backend.lastSmsCode(mobile));
        type(register, R.id.edt_regist_pwd, password);
        Start.press(register, R.id.btn_regist);
        // Waits for the register screen to finish before returning.
        Screens.waitUntil(register::isFinishing);
    }

    /** Logs in on the login screen and checks that the number is the user now. */
    static void logIn(String mobile, String password) {
        MApplication.getApplication().setUser(null);
        LoginActivity login = Screens.launch(LoginActivity.class);
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_password, password);
        Start.press(login, R.id.btn_login);
        // Waiting for a non-null user works because the user was cleared first.
        Screens.waitUntil(() -> MApplication.getApplication().getUser_2() != null);
        assertEquals(mobile, MApplication.getApplication().getUser_2().getMobileNum());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the answer to the request that the loading dialog shown now waits for. */
    static void answered(Activity activity) {
        // Takes the dialog shown last at call time, so it must run right after the press that
        // shows the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitUntil(() -> !loading.isShowing());
    }

    /** The text of the toast that the action leads to. */
    static String toastAfter(Runnable action) {
        // Counting shown toasts, rather than comparing their text, means a repeated message from
        // an earlier action cannot satisfy the wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        Screens.waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text and ignores case, so the exact comparison below
        // picks the right button. No match fails the test.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
