/*
 * Exercises login, the welcome screen's automatic login, registration and password reset end to
 * end, through the screens, against the stub server. The server is seeded with one existing
 * account. Each test opens screens with AppRun.open and passes the intents captured by started on
 * to the next screen. It reads one-time codes from StubServers.sentCode once the server has
 * recorded them. Refusals are checked through the toast text they produce.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.utils.AppHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServerRule;
import stubserver.StubServers;

/** The account jobs, from the screens, against the server replacement (seed: 13800138000 / 123456). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit builds a new test instance, and with it a new rule, for every test method.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Reads the same shared-preference file the app writes, the one named by
     * MainApplication.APP_NAME.
     */
    private static AppHelper prefs() {
        return new AppHelper(RuntimeEnvironment.getApplication(), MainApplication.APP_NAME);
    }

    /**
     * Fills the form and sets remember-me but does not submit, so callers can wrap the click in
     * toastAfter when they expect a refusal.
     */
    private static LoginActivity login(String phone, String password, boolean remember) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_field_phonenumber, phone);
        type(login, R.id.login_field_password, password);
        ((CheckBox) login.findViewById(R.id.login_cbx_remenberme)).setChecked(remember);
        return login;
    }

    @Test
    public void loginRemembersOrForgetsTheUserAndWelcomeLogsInAgain() {
        LoginActivity login = login("13800138000", "123456", true);
        click(login, R.id.login_btn_login);
        started(login, MainActivity.class);
        // With remember-me checked, a successful login stores the password in preferences.
        assertEquals("123456", prefs().getStringPreferences("login_user_password", null));

        // With the first-run flag cleared, the welcome screen uses the saved credentials and goes
        // straight to the main screen.
        prefs().writeSharedPreferences("isFirstIn", false);
        started(open(WelcomeActivity.class), MainActivity.class);

        LoginActivity forget = login("13800138000", "123456", false);
        click(forget, R.id.login_btn_login);
        started(forget, MainActivity.class);
        // Logging in with remember-me unchecked removes the stored phone number.
        assertNull(prefs().getStringPreferences("login_user_phoneNumber", null));
    }

    @Test
    public void wrongPasswordIsRefusedAndSavedBadLoginFallsBackToLogin() {
        LoginActivity login = login("13800138000", "654321", true);
        assertEquals("用户名或密码错误", toastAfter(() -> click(login, R.id.login_btn_login)));

        // The stored credentials are wrong, so the welcome screen's automatic login fails and it
        // opens the login screen instead.
        prefs().writeSharedPreferences("isFirstIn", false);
        prefs().writeSharedPreferences("login_user_phoneNumber", "13800138000");
        prefs().writeSharedPreferences("login_user_password", "654321");
        started(open(WelcomeActivity.class), LoginActivity.class);
    }

    @Test
    public void registerWithTheSentCodeLandsOnMain() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_regist);
        // The registration screen is opened with the intent the login screen started.
        RegistActivity regist = open(RegistActivity.class, started(login, RegistActivity.class));
        // Asking for a code with an empty phone field is refused without a request.
        assertEquals("手机号不能为空", toastAfter(() -> click(regist, R.id.regist_btn_get_authorcode)));

        type(regist, R.id.regist_field_phone, "13900000001");
        click(regist, R.id.regist_btn_get_authorcode);
        // The code is sent asynchronously; waiting until the server records it keeps the next read
        // from seeing null.
        waitUntil(() -> StubServers.sentCode("13900000001") != null);
        String code = StubServers.sentCode("13900000001");
        assertNotNull(code);
        // Once the code is sent, the button shows a countdown, and a second request during it is
        // refused.
        waitUntil(() -> ((Button) regist.findViewById(R.id.regist_btn_get_authorcode)).getText().toString().endsWith("秒后重新获取"));
        assertEquals("请稍后再试", toastAfter(() -> click(regist, R.id.regist_btn_get_authorcode)));

        type(regist, R.id.regist_field_password, "abc123");
        // Picks a code that always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(regist, R.id.regist_field_authorcode, code.equals("000000") ? "111111" : "000000");
        assertEquals("校验码错误", toastAfter(() -> click(regist, R.id.regist_btn_next)));
        type(regist, R.id.regist_field_authorcode, code);
        assertEquals("注册成功", toastAfter(() -> click(regist, R.id.regist_btn_next)));
        started(regist, MainActivity.class);

        // Logging in with the new account shows the server stored it with the chosen password.
        LoginActivity again = login("13900000001", "abc123", true);
        click(again, R.id.login_btn_login);
        started(again, MainActivity.class);
    }

    @Test
    public void registrationCodeIsRefusedForATakenPhone() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.regist_field_phone, "13800138000");
        // The seeded account's phone is already registered, so the code request is refused.
        assertEquals("用户已注册", toastAfter(() -> click(regist, R.id.regist_btn_get_authorcode)));
    }

    @Test
    public void resetPasswordWithTheSentCodeThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_forget_password);
        RetrievePassword1Activity step1 = open(RetrievePassword1Activity.class, started(login, RetrievePassword1Activity.class));
        type(step1, R.id.retrieve_field_phone, "13800138000");
        click(step1, R.id.retrieve_btn_get_authorcode);
        waitUntil(() -> StubServers.sentCode("13800138000") != null);
        // Next with an empty code field is refused.
        assertEquals("校验码不能为空", toastAfter(() -> click(step1, R.id.retrieve_btn_next)));
        type(step1, R.id.retrieve_field_authorcode, StubServers.sentCode("13800138000"));
        click(step1, R.id.retrieve_btn_next);
        // This intent carries the phone number and the code on to the second step.
        Intent next = started(step1, RetrievePassword2Activity.class);

        RetrievePassword2Activity step2 = open(RetrievePassword2Activity.class, next);
        assertEquals("新密码不能为空", toastAfter(() -> click(step2, R.id.retrieve_btn_ok)));
        type(step2, R.id.retrieve_field_new, "newpass");
        type(step2, R.id.retrieve_field_repeat, "newpas");
        // A repeat that differs from the new password by one letter is refused.
        assertEquals("确认密码输入错误", toastAfter(() -> click(step2, R.id.retrieve_btn_ok)));
        type(step2, R.id.retrieve_field_repeat, "newpass");
        click(step2, R.id.retrieve_btn_ok);
        started(step2, MainActivity.class);

        LoginActivity old = login("13800138000", "123456", true);
        // After the reset, the old password no longer works.
        assertEquals("用户名或密码错误", toastAfter(() -> click(old, R.id.login_btn_login)));
    }

    @Test
    public void resetWithAWrongCodeIsRefused() {
        // Builds step two's intent by hand, with the extras step one would pass, but with a code
        // that no request in this test produced, so the server refuses the reset.
        RetrievePassword2Activity step2 = open(RetrievePassword2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                RetrievePassword2Activity.class).putExtra("phoneNumber", "13800138000").putExtra("authorCode", "000000"));
        type(step2, R.id.retrieve_field_new, "newpass");
        type(step2, R.id.retrieve_field_repeat, "newpass");
        assertEquals("校验码错误", toastAfter(() -> click(step2, R.id.retrieve_btn_ok)));
    }
}
