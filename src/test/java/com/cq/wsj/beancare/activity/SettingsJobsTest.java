/*
 * Drives the watch's settings screens against the stub server. Each test reaches
 * DeviceSettingActivity from the home tab through settings, which waits for the watch's
 * parameters, and reaches sub-screens through entry. Commands to the watch are answered later,
 * through polling, so watchAnswer clears old toasts and waits up to 15 s for a new one; answer
 * fills a dialog's first field and confirms it. spin turns a WheelView by touch, and popup,
 * checked and photoShown read the latest popup, a scene-mode row's radio button and an image's
 * source.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.AppRun.within;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.confirm;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.dialog;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.tapRight;
import static com.cq.wsj.beancare.activity.PositionJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.DeviceManager;
import com.pelverel.wheel.views.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.ServerRule;

/** The watch's settings screens (seed watch 865012345678901 "小宝", an elder card managed by 13800138000). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    /** Opens the settings from the Position tab and waits until the watch's parameters (FREQ, CLOCK, WIFIMODE) came. */
    private static DeviceSettingActivity settings(MainActivity main) {
        click(main, R.id.home_btn_devicesetting);
        // Clicks first, then opens the intent that click started; the wait keeps tests from
        // reading fields before the watch's data fills them.
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, started(main, DeviceSettingActivity.class));
        waitUntil(() -> text(settings, R.id.device_wifimode_txt).length() > 0
                && text(settings, R.id.device_location_report_txt).length() > 0 && DeviceManager.getDevice().getClock() != null);
        return settings;
    }

    private static <T extends Activity> T entry(Activity from, int id, Class<T> screen) {
        click(from, id);
        // The same click-then-open as settings, without any wait: callers wait for their own
        // content.
        return open(screen, started(from, screen));
    }

    /** Types into the shown dialog's field and confirms it; the toast that follows. */
    private static String answer(String typed) {
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.dialog_content)).getChildAt(0)).setText(typed);
        // The field is the dialog's first content child; confirm runs inside toastAfter so the
        // toast it raises is the one returned.
        return toastAfter(DeviceJobsTest::confirm);
    }

    /** Runs the action and waits for the toast of the watch's answer to the command it sends (polled 5 or 10 s later). */
    private static String watchAnswer(Runnable action) {
        // Reset first so an earlier toast cannot end the wait; if none comes within 15 s, the
        // caller's assertion on the returned text fails.
        ShadowToast.reset();
        action.run();
        within(15, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger dragging the wheel slowly, without a fling, until the item wanted is in its middle. */
    private static void spin(WheelView wheel, int item) {
        waitUntil(() -> wheel.getHeight() > 0);
        // A negative step drags up toward higher items and a positive one drags down toward lower
        // ones; going from item 0 to 8 moves the finger up 5 px per move.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = item > wheel.getCurrentItem() ? -5 : 5;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves come 100 ms apart so the drag stays slow, and the loop ends as soon as the
        // wheel's current item is the one wanted.
        while (wheel.getCurrentItem() != item) {
            t += 100;
            y += step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A last move at the same spot 500 ms later, then the lift 500 ms after that: the finger
        // rests, so the release carries no speed and starts no fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper for a second so the wheel settles before the caller reads it or
        // confirms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean checked(ListView modes, int row) {
        // The row index counts visible children, which matches adapter positions only while the
        // list shows its first row at the top.
        return ((RadioButton) modes.getChildAt(row).findViewById(R.id.listitem_scenemode_selectButton)).isChecked();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Whether the view shows a picture loaded into it, not the no-photo or the loading placeholder. */
    private static boolean photoShown(ImageView view) {
        // The resource the drawable was made from; anything other than the two placeholder
        // resources counts as a loaded photo.
        int res = shadowOf(view.getDrawable()).getCreatedFromResId();
        return res != R.drawable.terminal && res != R.drawable.loading;
    }

    @Test
    public void settingsShowTheWatchAndSaveItsNewNameAndPhoto() throws Exception {
        MainActivity main = home("13800138000");
        ImageView photo = (ImageView) main.findViewById(R.id.home_devicephoto);
        // Before any change the home tab shows the terminal placeholder.
        assertEquals(R.drawable.terminal, shadowOf(photo.getDrawable()).getCreatedFromResId());
        DeviceSettingActivity settings = settings(main);
        int[] shown = {R.id.device_detail_devicename, R.id.device_detail_deviceid, R.id.device_detail_phonenumber,
                R.id.device_detail_alarm_clock_txt, R.id.device_location_report_txt, R.id.device_wifimode_txt};
        String[] values = {"小宝", "865012345678901", "13912345678", "闹钟时间: 07:00  生效时间：每天", "10min", "GPS北斗优先"};
        // Parallel arrays: each shown field must read the value at the same index.
        for (int i = 0; i < shown.length; i++) assertEquals(values[i], text(settings, shown[i]));

        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // Puts the file in the media provider and gives the Uri that the later pick returns.
        Uri picture = MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), shot); // a photo the phone's gallery holds
        click(settings, R.id.device_setting_header);
        popup().findViewById(R.id.select_from_album).performClick();
        ShadowActivity.IntentForResult unknown = shadowOf(settings).getNextStartedActivityForResult();
        // First a result pointing at a media id the provider does not hold: the screen must not go
        // on to crop it.
        shadowOf(settings).receiveResult(unknown.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        ShadowActivity.IntentForResult after = shadowOf(settings).peekNextStartedActivityForResult();
        assertTrue(after == null || !after.intent.getComponent().getClassName().equals(CropImageActivity.class.getName())); // a picture the gallery does not hold is not cropped
        click(settings, R.id.device_setting_header);
        popup().findViewById(R.id.select_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Then the real picture: the screen answers with a crop request, which is opened here and
        // its result passed back by hand.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        CropImageActivity cropper = open(CropImageActivity.class, crop.intent);
        // Rotation is pressed before OK, so the saved crop goes through the rotate step.
        click(cropper, R.id.corp_ratation_btn);
        click(cropper, R.id.crop_btn_ok);
        assertTrue(cropper.isFinishing());
        shadowOf(settings).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        type(settings, R.id.device_detail_devicename, "小宝贝");
        // Ten digits fail the phone-format check, while the 11-digit number below passes and the
        // save shows the photo toast and finishes.
        type(settings, R.id.device_detail_phonenumber, "1391234567");
        assertEquals("您输入的终端手机号格式错误", toastAfter(() -> tapRight(settings)));
        type(settings, R.id.device_detail_phonenumber, "13912345679");
        assertEquals("头像设置成功", toastAfter(() -> tapRight(settings)));
        assertTrue(settings.isFinishing());
        waitUntil(() -> photoShown(photo));
        assertTrue(photoShown(photo) && photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("小宝贝 <老人卡>", text(main, R.id.home_devicename));
        // Reopening shows the new number; the next save changes only the name and must leave the
        // number as it is.
        DeviceSettingActivity rename = settings(main);
        assertEquals("13912345679", text(rename, R.id.device_detail_phonenumber));
        type(rename, R.id.device_detail_devicename, "小宝");
        tapRight(rename);
        waitUntil(rename::isFinishing);
        DeviceSettingActivity last = settings(main);
        assertEquals("13912345679", text(last, R.id.device_detail_phonenumber)); // a new name alone keeps the number
        ImageView header = (ImageView) last.findViewById(R.id.device_setting_header);
        waitUntil(() -> photoShown(header));
        assertTrue(photoShown(header) && header.getDrawable() instanceof BitmapDrawable); // its photo has come
    }

    @Test
    public void intervalAndLocationModeAreSetOnTheWatch() {
        DeviceSettingActivity settings = settings(home("13800138000"));
        // Parallel arrays: an empty input, a non-numeric one and "05" each get their own refusal
        // toast.
        String[] typed = {"", "a", "05"};
        String[] refused = {"输入不能为空", "输入错误", "最小只能设置1分钟"};
        for (int i = 0; i < typed.length; i++) {
            // The dialog is opened again before every input.
            click(settings, R.id.device_location_report_list);
            assertEquals(refused[i], answer(typed[i]));
        }
        click(settings, R.id.device_location_report_list);
        // A valid value gets the watch's answer through polling, after which the label shows it
        // with a min suffix.
        assertEquals("设置成功", watchAnswer(() -> answer("3")));
        waitUntil(() -> text(settings, R.id.device_location_report_txt).equals("3min"));
        assertEquals("3min", text(settings, R.id.device_location_report_txt));

        // Confirming with no mode picked is refused; then a mode is picked by tapping its text and
        // confirmed.
        click(settings, R.id.device_wifimode_list);
        assertEquals("请先选择模式", toastAfter(DeviceJobsTest::confirm));
        click(settings, R.id.device_wifimode_list);
        dialog().findViewById(R.id.wifimode_chtbdt_txt).performClick();
        assertEquals("设置成功", watchAnswer(DeviceJobsTest::confirm));
        waitUntil(() -> text(settings, R.id.device_wifimode_txt).equals("WIFI优先"));
        assertEquals("WIFI优先", text(settings, R.id.device_wifimode_txt));
        tapRight(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWatchShutDownAnswersNoCommandAndShowsOfflineThenSettingsAreRefused() {
        MainActivity main = home("13800138000");
        DeviceSettingActivity settings = settings(main);
        // Shut-down is confirmed and answered; after that, commands get the offline failure and
        // the family slot stays empty.
        click(settings, R.id.device_shut_down);
        assertEquals("关机指令执行成功", watchAnswer(DeviceJobsTest::confirm));
        FamilyNumberActivity family = entry(settings, R.id.device_detail_family_number, FamilyNumberActivity.class);
        click(family, R.id.family_item_2);
        assertEquals("设备不在线，指令执行失败", watchAnswer(() -> answer("13900000002")));
        assertEquals("", text(family, R.id.family_phonenumber_2));

        // Only a refresh of the home tab shows the offline state; after it, opening settings and
        // each of the three entries gives the offline refusal.
        PositionJobsTest.pullDown(main.findViewById(R.id.id_swipe_ly));
        waitUntil(() -> text(main, R.id.device_statue_txt).equals("离线"));
        assertEquals("离线", text(main, R.id.device_statue_txt));
        // Reset so the toast checked next comes from opening the settings again.
        ShadowToast.reset();
        DeviceSettingActivity again = settings(main);
        assertTrue(ShadowToast.showedToast("当前设备离线，无法进行相关设置"));
        for (int id : new int[]{R.id.device_location_report_list, R.id.device_detail_alarm_clock_list, R.id.device_shut_down}) {
            assertEquals("当前设备离线，无法进行相关设置", toastAfter(() -> click(again, id)));
        }
    }

    @Test
    public void familyNumbersAreSetOnTheWatch() {
        FamilyNumberActivity family = entry(settings(home("13800138000")), R.id.device_detail_family_number, FamilyNumberActivity.class);
        waitUntil(() -> text(family, R.id.family_phonenumber_1).length() > 0);
        assertEquals("13800138000", text(family, R.id.family_phonenumber_1));
        assertEquals("已生效", text(family, R.id.familynumber_state_1));
        assertEquals("", text(family, R.id.family_phonenumber_2));
        click(family, R.id.family_item_2);
        assertEquals("电话号码不合法", answer("12a"));
        click(family, R.id.family_item_2);
        // Right after the answer the new number shows as not yet in effect, and a screen opened
        // afterwards reads it back as in effect.
        assertEquals("设置成功", watchAnswer(() -> answer("13900000002")));
        assertEquals("13900000002", text(family, R.id.family_phonenumber_2));
        assertEquals("未生效", text(family, R.id.familynumber_state_2));

        FamilyNumberActivity again = open(FamilyNumberActivity.class);
        waitUntil(() -> text(again, R.id.family_phonenumber_2).length() > 0);
        assertEquals("13900000002", text(again, R.id.family_phonenumber_2));
        assertEquals("已生效", text(again, R.id.familynumber_state_2));
    }

    @Test
    public void friendshipNumbersAreAddedUpToFiveAndDeleted() {
        FriendshipNumberActivity friends = entry(settings(home("13800138000")), R.id.device_detail_friendship_number, FriendshipNumberActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.listview_friendship);
        // The seed holds four friendship numbers; the fifth add succeeds and the next add is
        // refused, so the list stops at five.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(View.GONE, friends.findViewById(R.id.friendship_active).getVisibility());
        assertEquals("号码一", text(list.getChildAt(0), R.id.listitem_friendship_index));
        tapRight(friends);
        assertEquals("电话号码输入有误", answer("12"));
        tapRight(friends);
        assertEquals("设置成功", watchAnswer(() -> answer("13900000005")));
        waitUntil(() -> list.getChildCount() == 5);
        assertEquals("13900000005", text(list.getChildAt(4), R.id.listitem_friendship_phonenumber));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.friendship_active).getVisibility());
        assertEquals("无法添加更多", toastAfter(() -> tapRight(friends)));

        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        // The nested children lead to the first row's delete control; confirm and the row check
        // run inside watchAnswer so the toast waited for is the watch's answer.
        assertEquals("设置成功", watchAnswer(() -> {
            DeviceJobsTest.confirm();
            assertTrue(within(1, () -> list.getChildCount() == 4)); // the row goes at once, before the watch answers
        }));
        FriendshipNumberActivity again = open(FriendshipNumberActivity.class);
        ListView rows = (ListView) again.findViewById(R.id.listview_friendship);
        waitUntil(() -> rows.getChildCount() == 4);
        // After reopening, the added number is last of four, because the first row was deleted.
        assertEquals("13900000005", text(rows.getChildAt(3), R.id.listitem_friendship_phonenumber));
    }

    @Test
    public void sceneModesShowTheActiveOneAndSleepModeIsEditedAndActivated() {
        SceneModeActivity modes = entry(settings(home("13800138000")), R.id.device_detail_annoy_setting, SceneModeActivity.class);
        ListView list = (ListView) modes.findViewById(R.id.listview_scenemodelist);
        // Three built-in modes with the second one active; selecting the first sends a command the
        // watch answers.
        waitUntil(() -> list.getChildCount() == 3 && checked(list, 1));
        assertEquals("睡眠模式", text(list.getChildAt(2), R.id.listitem_scenemode_name));
        assertTrue(checked(list, 1));
        assertEquals("设置成功", watchAnswer(() -> list.getChildAt(0).findViewById(R.id.listitem_scenemode_selectButton).performClick()));

        // Opens the third row, sleep mode, whose edit screen starts with its stored times.
        list.performItemClick(list.getChildAt(2), 2, 2);
        SceneModeEditActivity edit = open(SceneModeEditActivity.class, started(modes, SceneModeEditActivity.class));
        assertEquals("17:30", text(edit, R.id.mode_starttime_txt));
        assertEquals("07:30", text(edit, R.id.mode_endtime_txt));
        click(edit, R.id.mode_item_startdate);
        // Wheel items count from zero and the date shows each plus one: hour item 2 and minute
        // item 9 give 03.10, so here the hour wheel holds the month and the minute wheel the day.
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_hour), 2);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_minute), 9);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        assertEquals("03.10", text(edit, R.id.mode_startdate_txt));
        click(edit, R.id.mode_item_enddate);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_hour), 1);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_minute), 4);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        // An end of 02.05 before a start of 03.10 is refused; turning only the month wheel to item
        // 3 gives 04.05, and the day wheel keeps item 4.
        assertEquals("开始日期不能大于结束日期", toastAfter(() -> click(edit, R.id.set_currentmode_button)));
        click(edit, R.id.mode_item_enddate);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_hour), 3);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        assertEquals("04.05", text(edit, R.id.mode_enddate_txt));
        assertEquals("设置成功", watchAnswer(() -> click(edit, R.id.set_currentmode_button)));
        assertTrue(edit.isFinishing());

        // Built with a controller so this same list can be paused and resumed in place later.
        ActivityController<SceneModeActivity> back = Robolectric.buildActivity(SceneModeActivity.class).setup();
        SceneModeActivity again = back.get();
        ListView rows = (ListView) again.findViewById(R.id.listview_scenemodelist);
        // The sleep mode just activated is now the checked row.
        waitUntil(() -> rows.getChildCount() == 3 && checked(rows, 2));
        assertTrue(checked(rows, 2));
        assertFalse(checked(rows, 0));

        tapRight(again); // a custom mode: each picker's 确定 takes what its wheels show, turned or not
        SceneModeEditActivity custom = open(SceneModeEditActivity.class, started(again, SceneModeEditActivity.class));
        click(custom, R.id.mode_week1); // a day chosen, then 重置: the custom mode's defaults, no day
        click(custom, R.id.reset_setting_button);
        // After reset the weekday button's text is white again.
        assertEquals(ContextCompat.getColor(custom, R.color.white_pure), ((Button) custom.findViewById(R.id.mode_week1)).getCurrentTextColor());
        click(custom, R.id.mode_item_starttime);
        // Start 08:30 from hour item 8 and minute item 30; the end sets only the hour wheel, to
        // item 12, and reads 12:00.
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_hour), 8);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_minute), 30);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        click(custom, R.id.mode_item_endtime);
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_hour), 12);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        assertEquals("12:00", text(custom, R.id.mode_endtime_txt));
        click(custom, R.id.mode_item_startdate);
        // Only the day wheel turns, to item 14, giving 01.15 with the month wheel on its first
        // item.
        spin((WheelView) popup().findViewById(R.id.wheel_scenemode_minute), 14);
        popup().findViewById(R.id.popup_timeselector_okbtn).performClick();
        assertEquals("01.15", text(custom, R.id.mode_startdate_txt));
        assertEquals("设置成功", watchAnswer(() -> click(custom, R.id.set_currentmode_button)));

        // Three pause and resume rounds, each followed by the count of four below, would show any
        // row added again on resume.
        for (int i = 0; i < 3; i++) { // back on the list, left and opened again: one custom row, checked
            back.pause().resume();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the watch's mode came back
            assertTrue(checked(rows, 3));
        }
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("自定义模式", text(rows.getChildAt(3), R.id.listitem_scenemode_name));
        ((ViewGroup) ((ViewGroup) rows.getChildAt(3)).getChildAt(1)).getChildAt(0).performClick();
        // Deleting the custom row through its delete control and confirming leaves three rows with
        // the first mode active, both here and on a newly opened list.
        assertEquals("设置成功", watchAnswer(DeviceJobsTest::confirm));
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(checked(rows, 0));
        ListView reopened = (ListView) open(SceneModeActivity.class).findViewById(R.id.listview_scenemodelist);
        waitUntil(() -> reopened.getChildCount() == 3 && checked(reopened, 0));
        assertEquals(3, reopened.getAdapter().getCount());
        assertTrue(checked(reopened, 0));
    }

    @Test
    public void alarmIsSetFromTheWheelsAndDeleted() {
        AlarmClockEditActivity alarm = entry(settings(home("13800138000")), R.id.device_detail_alarm_clock_list, AlarmClockEditActivity.class);
        // The delete button shows because the seed watch already has an alarm.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarmclock_delete).getVisibility());
        spin((WheelView) alarm.findViewById(R.id.wheel_alarmclock_hour), 8);
        spin((WheelView) alarm.findViewById(R.id.wheel_alarmclock_minute), 30);
        // Hour item 8 and minute item 30 make 08:30; after the workingdays tap the settings line
        // reads the repeat as once.
        click(alarm, R.id.alarmclock_workingdays);
        assertEquals("设置成功", toastAfter(() -> tapRight(alarm)));
        assertTrue(alarm.isFinishing());
        // A new home and settings read the saved alarm back from the watch.
        DeviceSettingActivity settings = settings(home("13800138000"));
        assertEquals("闹钟时间: 08:30  生效时间：一次", text(settings, R.id.device_detail_alarm_clock_txt));

        AlarmClockEditActivity again = entry(settings, R.id.device_detail_alarm_clock_list, AlarmClockEditActivity.class);
        // After delete and confirm, the alarm line on a reopened settings screen is empty.
        click(again, R.id.alarmclock_delete);
        assertEquals("设置成功", toastAfter(DeviceJobsTest::confirm));
        assertEquals("", text(settings(home("13800138000")), R.id.device_detail_alarm_clock_txt));
    }
}
