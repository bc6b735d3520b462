/*
 * Runs the home screen's Position tab against a stub server. login types the credentials with
 * remember-password on and returns the intent for the main screen, and home opens it and waits for
 * an address. Each test then acts on that loaded screen, and SettingsJobsTest reuses home and
 * pullDown. App statics and the background service outlive a test, so every test starts from
 * AppRun.freshPhone and ends by draining the service's start queue and stopping it.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.within;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.Action;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.service.ECareService;
import com.cq.wsj.beancare.utils.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ServerRule;
import stubserver.StubServers;

/** The home screen's tracker jobs (seed watch 865012345678901 "小宝", managed by 13800138000). */
@RunWith(RobolectricTestRunner.class)
public class PositionJobsTest {

    /**
     * The server the app talks to; tests take it down and bring it back through StubServers to
     * cause and end an outage.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The app's statics outlive a test, as they outlive an activity: each test starts as a fresh install. */
    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    /** The background service's timers would run on into the next test: the app stops it, as logout does. */
    @After
    public void stopService() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) continue;
        // The loop above first empties every queued start intent so none carries into the next
        // test; only then is the stop sent and runStartedServices called.
        RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), ECareService.class));
        host.Phone.runStartedServices();
    }

    /** Runs the background service the login started (alarm and login-time polls every 10 s), the app in front. */
    static void runBackgroundService(MainActivity main) throws Exception {
        // The order matters: the main screen is put in front before the queued service starts are
        // run.
        host.Phone.foreground(main);
        host.Phone.runStartedServices();
    }

    /** Logs in with 记住密码 on; the intent of the main screen that follows. */
    static Intent login(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_field_phonenumber, phone);
        type(login, R.id.login_field_password, "123456");
        ((CheckBox) login.findViewById(R.id.login_cbx_remenberme)).setChecked(true);
        // The checkbox is set before the click; loggingInElsewhereLogsThisPhoneOut relies on the
        // remembered login when it reopens WelcomeActivity.
        click(login, R.id.login_btn_login);
        // Returns the intent instead of opening it, so failedLoadingOffersARetry can stop the
        // server between login and the main screen.
        return started(login, MainActivity.class);
    }

    /** Logs in and waits until the Position tab shows the watch and its last position. */
    static MainActivity home(String phone) {
        MainActivity main = open(MainActivity.class, login(phone));
        // The view can be null before the tab's layout is built and empty before the position
        // comes, so both are checked.
        waitUntil(() -> main.findViewById(R.id.home_locationaddress) != null && !text(main, R.id.home_locationaddress).isEmpty());
        return main;
    }

    static Dialog dialog() {
        // The latest dialog Robolectric recorded, possibly one already dismissed; callers check
        // isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    /** A finger pulling the view down by 300 dp. */
    static void pullDown(View v) {
        // Every event shares the down time t, and the event times step 10 ms apart, so the gesture
        // reads as a drag.
        long t = SystemClock.uptimeMillis();
        // 300 dp in pixels: at density 1.5 that is 450 px, so the finger ends at y = 460.
        float down = 300 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Ten moves of a tenth each: move i puts y at 10 + down * i / 10, which is 10 + 45 * i px
        // at density 1.5.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + down * i / 10, 0));
        }
        // The lift comes at t + 120, after the last move at t + 100, at the full distance.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + down, 0));
    }

    @Test
    public void loginLoadsTheWatchOntoThePositionTab() {
        // The seed watch as the tab formats it: the name with its card type, the charging state,
        // the location mode, and the coordinates followed by a nearby suffix.
        MainActivity main = home("13800138000");
        assertEquals("小宝 <老人卡>", text(main, R.id.home_devicename));
        assertEquals("充电", text(main, R.id.device_statue_txt));
        assertEquals("基站", text(main, R.id.location_mode));
        assertEquals("00:00", text(main, R.id.home_locationtime));
        assertEquals("29.559000,106.547000附近", text(main, R.id.home_locationaddress));
        assertEquals("无", text(main, R.id.home_sys_msg));
        // The wait ends once authority leaves -1; only then are the single GetPackageOrderInfo
        // request and the value 0 checked.
        waitUntil(() -> MainActivity.getUserAuthority() != -1);
        assertEquals(1, StubServers.requests("GetPackageOrderInfo"));
        assertEquals(0, MainActivity.getUserAuthority());
    }

    @Test
    public void failedLoadingOffersARetry() throws Exception {
        Intent next = login("13800138000");
        // The server goes down after login but before the main screen opens, so only the home
        // screen's own loading fails.
        StubServers.stop();
        MainActivity main = open(MainActivity.class, next);
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.retry_btn) != null);
        assertTrue(main.findViewById(R.id.home_devicename) == null);

        assertTrue(dialog().isShowing());
        // The server comes back before retry is pressed, so the retry loads the watch.
        StubServers.start();
        dialog().findViewById(R.id.retry_btn).performClick();
        waitUntil(() -> main.findViewById(R.id.home_devicename) != null && text(main, R.id.home_devicename).startsWith("小宝"));
        assertEquals("小宝 <老人卡>", text(main, R.id.home_devicename));
    }

    @Test
    public void loggingInElsewhereLogsThisPhoneOut() throws Exception {
        MainActivity main = home("13800138000");
        Thread.sleep(1100);
        // Marks the guide as seen, so the welcome screen goes on to MainActivity with the
        // remembered login.
        new AppHelper(RuntimeEnvironment.getApplication(), MainApplication.APP_NAME).writeSharedPreferences("isFirstIn", false);
        started(open(WelcomeActivity.class), MainActivity.class);
        runBackgroundService(main);
        // While only this phone is logged in, no logout toast may show for 3 s.
        assertFalse(within(3, () -> ShadowToast.showedToast("您的账号已经在其他设备登录")));

        // A second login sent straight over HTTP to the app's own login action, acting as another
        // device.
        HttpURLConnection other = (HttpURLConnection) new URL(Action.LOGIN).openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("phoneNumber=13800138000&password=123456".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());
        // The 12 s allowed covers one 10 s poll of the background service.
        assertTrue(within(12, () -> ShadowToast.showedToast("您的账号已经在其他设备登录")));
        started(main, LoginActivity.class);

        // Runs whatever the logout left queued before this phone logs in again.
        host.Phone.runStartedServices();
        runBackgroundService(home("13800138000"));
        // After the new login exactly one login-time poll must come within 3 s and no second one
        // in the next 9 s, so two timers polling side by side would fail the test.
        long polls = StubServers.requests("user_getLoginTime.action");
        assertTrue(within(3, () -> StubServers.requests("user_getLoginTime.action") > polls));
        assertFalse(within(9, () -> StubServers.requests("user_getLoginTime.action") > polls + 1));
    }

    @Test
    public void pullingDownReloadsTheWatchWithARenewedToken() throws Exception {
        MainActivity main = home("13800138000");
        // The token before the server restart; after the pull-down the test expects a different
        // one.
        String token = DeviceManager.getAccessToken();
        StubServers.stop();
        StubServers.start();
        pullDown(main.findViewById(R.id.id_swipe_ly));
        // Waits for both the new token and the spinner stopping, so the name is read after the
        // reload has ended.
        waitUntil(() -> !token.equals(DeviceManager.getAccessToken()) && !((SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly)).isRefreshing());
        assertNotEquals(token, DeviceManager.getAccessToken());
        assertEquals("小宝 <老人卡>", text(main, R.id.home_devicename));
    }

    @Test
    public void callAndSettingsAreForTheWatchAndItsManager() {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_call);
        // The call goes to the watch's own number, and the settings button opens settings for the
        // manager.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
        click(main, R.id.home_btn_devicesetting);
        started(main, DeviceSettingActivity.class);

        // A second login as a user who is not the manager: the settings button gives a refusal
        // toast and opens nothing.
        MainActivity follower = home("13900000002");
        assertEquals("您不是管理员，无法设置该终端信息", toastAfter(() -> click(follower, R.id.home_btn_devicesetting)));
    }

    @Test
    public void listeningInAsksTheWatchToCallBack() {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_monitor);
        // The listen-in entry of the popup carries the select_from_camera id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_camera).performClick();
        // The dialog's first content child is the number field, filled in advance with the
        // logged-in phone.
        EditText number = (EditText) ((ViewGroup) dialog().findViewById(R.id.dialog_content)).getChildAt(0);
        assertEquals("13800138000", number.getText().toString());
        number.setText("12a");
        assertEquals("电话号码不合法", toastAfter(() -> dialog().findViewById(R.id.dialog_positive).performClick()));

        number.setText("13800138000");
        assertEquals("监听指令已发送，请等待...", toastAfter(() -> dialog().findViewById(R.id.dialog_positive).performClick()));
        // After the command's toast, the watch's answer comes through polling within 12 s,
        // together with the success toast.
        assertTrue(within(12, () -> ShadowToast.showedToast("请注意接听终端电话")));
        assertTrue(ShadowToast.showedToast("监听指令执行成功"));
    }
}
