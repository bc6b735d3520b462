/*
 * Drives device management from the main screen's user tab against the stub server. It covers the
 * managed and followed lists, removing a follower, unbinding, handing the watch to a follower, and
 * binding a watch by typed or scanned IMEI. Each test starts from freshPhone, signs in, and opens
 * My devices through fromTab. It then works the list rows and MyDialog confirmations. It waits on
 * both the lists' adapters and the DeviceManager held by MainApplication.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.fragment.AddDeviceByQRFragment;
import com.cq.wsj.beancare.view.MyDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.ServerRule;
import stubserver.StubServers;

/**
 * Device management from the user tab (seed: watch 865012345678901 managed by 13800138000, followed by
 * 13900000002; 13900000003 has no device; all with password 123456). Its helpers serve the other account tests.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * IMEI of the seeded watch, used both as typed input and as the text expected in list rows.
     */
    static final String WATCH = "865012345678901";

    @Rule
    public final ServerRule server = new ServerRule();

    /** The app's statics outlive a test as they would outlive an activity: each test starts as a fresh install. */
    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    /** Logs in and waits for the main screen's user token. */
    static MainActivity signIn(String phone, String password) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_field_phonenumber, phone);
        type(login, R.id.login_field_password, password);
        click(login, R.id.login_btn_login);
        MainActivity main = open(MainActivity.class, started(login, MainActivity.class));
        // Returns only once MainApplication holds a user token from the login reply.
        waitUntil(() -> MainApplication.getUserToken() != null);
        return main;
    }

    /** Taps a tab of the main screen, then one of its entries, and opens the screen it starts. */
    static <T extends Activity> T fromTab(MainActivity main, int tab, int entry, Class<T> screen) {
        click(main, tab);
        // The entry belongs to the tab's content, which may not be in the hierarchy until the tab
        // click is processed, so it is waited for before clicking.
        waitUntil(() -> main.findViewById(entry) != null);
        click(main, entry);
        return open(screen, started(main, screen));
    }

    /**
     * The action bar's right-hand control is the first child of its right layout, reached by
     * position because the lookup is done without the control's own id.
     */
    static void tapRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.actionbar_right_layout)).getChildAt(0).performClick();
    }

    static MyDialog dialog() {
        // Walks the shown dialogs from newest to oldest and returns the newest MyDialog still
        // showing, skipping ones dismissed in earlier steps.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d instanceof MyDialog && d.isShowing()) return (MyDialog) d;
        }
        throw new AssertionError("no dialog shown");
    }

    static void confirm() {
        dialog().findViewById(R.id.dialog_positive).performClick();
    }

    /** The device lists of My devices: 0 managed, 1 followed (once its tab was opened). */
    static ListView list(MyDevicesActivity devices, int which) {
        // Each tab's fragment view is a child of the container, in tab order; a tab's fragment not
        // yet added gives null here.
        ViewGroup fragment = (ViewGroup) ((ViewGroup) devices.findViewById(R.id.activity_mydevice_container)).getChildAt(which);
        return fragment == null ? null : (ListView) fragment.getChildAt(0);
    }

    static int rows(ListView list) {
        // Returns -1 while the list or its adapter is missing, so "not loaded" is told apart from
        // a loaded empty list with 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so it reflects current data
        // even when that row is not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void managerRemovesTheFollowerUnbindsAndBindsTheWatchAgain() {
        MainActivity main = signIn("13800138000", "123456");
        MyDevicesActivity devices = fromTab(main, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        ListView managed = list(devices, 0);
        // Two rows: the watch itself, then its one follower.
        waitUntil(() -> rows(managed) == 2);
        assertEquals(WATCH, text(row(managed, 0), R.id.listitem_mymanage_devicename));
        assertEquals("爸爸", text(row(managed, 0), R.id.listitem_mymanage_relationship));
        assertEquals("13900000002", text(row(managed, 1), R.id.listitem_concern_phonenumber));

        // Tapping the follower's state control opens a confirmation dialog; confirming sends the
        // removal.
        row(managed, 1).findViewById(R.id.listitem_concern_state).performClick();
        assertEquals("取消关注者成功", toastAfter(DeviceJobsTest::confirm));
        // Waits until both the cached follower list and the on-screen rows lose the follower; with
        // followers present the unbind dialog takes the form used in the next test.
        waitUntil(() -> MainApplication.getDeviceManager().getConcernList(WATCH) == null && rows(managed) == 1);
        row(managed, 0).findViewById(R.id.listitem_mymanage_unbind).performClick();
        // findViewById on a view returns that view itself when the id matches, so this reads the
        // dialog's message view directly.
        assertEquals("是否解除绑定?", text(dialog().findViewById(R.id.dialog_msg), R.id.dialog_msg));
        assertEquals("解除绑定成功", toastAfter(DeviceJobsTest::confirm));
        waitUntil(() -> rows(managed) == 0);

        // The right button opens AddDeviceActivity; its toggle switches to the typed-IMEI form,
        // whose field exists only after the switch.
        tapRight(devices);
        AddDeviceActivity add = open(AddDeviceActivity.class, started(devices, AddDeviceActivity.class));
        click(add, R.id.actionbar_togglebtn_right);
        waitUntil(() -> add.findViewById(R.id.add_device_field_imei) != null);
        type(add, R.id.add_device_field_imei, WATCH);
        // With the watch now unbound, the code goes to this user's own phone, shown masked in the
        // toast.
        assertEquals("已向用户 138****8000手机发送验证码，请注意查收", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        waitUntil(() -> StubServers.sentCode("13800138000") != null);
        type(add, R.id.add_device_field_relationship, "爸爸");
        type(add, R.id.bind_field_authorcode, StubServers.sentCode("13800138000"));
        assertEquals("设备绑定成功，已成为管理员", toastAfter(() -> click(add, R.id.add_device_btn_add)));
        waitUntil(add::isFinishing);
        assertTrue(add.isFinishing());
        // The rebound watch is first in the managed list again.
        assertEquals(WATCH, MainApplication.getDeviceManager().getMyManageDevices().get(0));
    }

    @Test
    public void managerHandsTheWatchToItsFollower() {
        MainActivity main = signIn("13800138000", "123456");
        MyDevicesActivity devices = fromTab(main, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        ListView managed = list(devices, 0);
        // The follower list must be loaded too, so that the unbind dialog asks for the number of a
        // follower to hand the watch to.
        waitUntil(() -> rows(managed) == 2 && MainApplication.getDeviceManager().getConcernList(WATCH) != null);
        // Each round reopens the unbind dialog with another entry: empty, ten digits, then the
        // follower's number. The first two are refused; the third hands the watch over.
        String[] typed = {"", "1390000000", "13900000002"};
        String[] toasts = {"请先输入一位关注者号码", "关注者号码输入有误", "解除绑定成功"};
        for (int i = 0; i < typed.length; i++) {
            row(managed, 0).findViewById(R.id.listitem_mymanage_unbind).performClick();
            ((EditText) ((ViewGroup) dialog().findViewById(R.id.dialog_content)).getChildAt(0)).setText(typed[i]);
            assertEquals(toasts[i], toastAfter(DeviceJobsTest::confirm));
        }
        waitUntil(() -> rows(managed) == 0);

        // The follower signs in on the same app and now finds the watch among their managed
        // devices.
        MainActivity follower = signIn("13900000002", "123456");
        MyDevicesActivity theirs = fromTab(follower, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        waitUntil(() -> rows(list(theirs, 0)) == 1);
        assertEquals(WATCH, text(row(list(theirs, 0), 0), R.id.listitem_mymanage_devicename));
    }

    @Test
    public void followerStopsFollowing() {
        MainActivity main = signIn("13900000002", "123456");
        MyDevicesActivity devices = fromTab(main, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        // Waits until DeviceManager lists the watch as followed before opening the followed tab.
        waitUntil(() -> MainApplication.getDeviceManager().getMyAttentionDevices().contains(WATCH));
        click(devices, R.id.actionbar_togglebtn_right);
        // The followed list's fragment exists only after its tab is opened, so rows returns -1
        // until then.
        waitUntil(() -> rows(list(devices, 1)) == 1);
        ListView followed = list(devices, 1);
        assertEquals("奶奶", text(row(followed, 0), R.id.listitem_myattention_devicename));
        row(followed, 0).findViewById(R.id.listitem_myattention_state).performClick();
        assertEquals("取消关注成功", toastAfter(DeviceJobsTest::confirm));
        // followed still points at the same ListView, whose adapter drops the row once the server
        // confirms.
        waitUntil(() -> rows(followed) == 0);
        assertEquals(0, rows(followed));
    }

    @Test
    public void bindingRefusesAnUnknownWatchAndOneAlreadyBound() {
        MainActivity main = signIn("13900000002", "123456");
        MyDevicesActivity devices = fromTab(main, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        tapRight(devices);
        AddDeviceActivity add = open(AddDeviceActivity.class, started(devices, AddDeviceActivity.class));
        click(add, R.id.actionbar_togglebtn_right);
        waitUntil(() -> add.findViewById(R.id.add_device_field_imei) != null);
        // An empty IMEI is refused first, then an unknown IMEI, then a watch this user already
        // follows.
        assertEquals("请输入终端串号", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        type(add, R.id.add_device_field_imei, "865000000000000");
        assertEquals("设备号不合法，请重新输入", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        type(add, R.id.add_device_field_imei, WATCH);
        assertEquals("您已绑定过该设备了，无法重复绑定", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        // None of the refusals sent a code to the watch's manager.
        assertNull(StubServers.sentCode("13800138000"));
    }

    @Test
    public void scannedWatchIsBoundAsFollowerWithTheManagersCode() throws Exception {
        MainActivity main = signIn("13900000003", "123456");
        MyDevicesActivity devices = fromTab(main, R.id.tab_user, R.id.user_txt_device_manage, MyDevicesActivity.class);
        tapRight(devices);
        AddDeviceActivity add = open(AddDeviceActivity.class, started(devices, AddDeviceActivity.class));
        // The fragment's private callback receives scan results; calling its onScan directly
        // delivers the watch's IMEI without a camera.
        Field scanned = AddDeviceByQRFragment.class.getDeclaredField("callback");
        scanned.setAccessible(true);
        ((AddDeviceByQRFragment.ScanCallback) scanned.get(add.getSupportFragmentManager()
                .findFragmentById(R.id.activity_adddevice_container))).onScan(WATCH);
        waitUntil(() -> add.findViewById(R.id.add_device_field_imei) != null);
        // The IMEI field must show the scanned value before the form is used.
        waitUntil(() -> WATCH.equals(text(add.findViewById(R.id.add_device_field_imei).getRootView(), R.id.add_device_field_imei)));

        // Adding before entering a relationship name is refused.
        assertEquals("请输入关系昵称", toastAfter(() -> click(add, R.id.add_device_btn_add)));
        // The watch already has a manager, so the code goes to the manager's phone, shown masked,
        // and this user must get it from them.
        assertEquals("已向该设备管理员发送验证码，请联系管理员138****8000", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        waitUntil(() -> StubServers.sentCode("13800138000") != null);
        // Asking again during the countdown is refused.
        assertEquals("请稍后再试", toastAfter(() -> click(add, R.id.bind_btn_get_authorcode)));
        type(add, R.id.add_device_field_relationship, "叔叔");
        assertEquals("验证码不能为空", toastAfter(() -> click(add, R.id.add_device_btn_add)));
        String code = StubServers.sentCode("13800138000");
        // Same choice as in registration: 111111 if the sent code is 000000, otherwise 000000, so
        // the typed code is always wrong.
        type(add, R.id.bind_field_authorcode, code.equals("000000") ? "111111" : "000000");
        assertEquals("校验码错误", toastAfter(() -> click(add, R.id.add_device_btn_add)));
        type(add, R.id.bind_field_authorcode, code);
        // With the manager's code, the user is bound as a follower, not as a manager.
        assertEquals("设备绑定成功，已成为关注者", toastAfter(() -> click(add, R.id.add_device_btn_add)));
        waitUntil(add::isFinishing);
        assertEquals(WATCH, MainApplication.getDeviceManager().getMyAttentionDevices().get(0));
    }
}
