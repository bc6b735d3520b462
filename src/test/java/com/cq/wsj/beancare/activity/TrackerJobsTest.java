/*
 * Drives the tracker screens in Robolectric against the stub server held by ServerRule: the live
 * location map, the device list, the history track player and the alarm list. Each test logs in
 * through PositionJobsTest.home, taps a home button and opens the activity that tap started.
 * Results from the server arrive asynchronously, so every check that depends on them first polls
 * with waitUntil or within. Setup and teardown are borrowed from a PositionJobsTest instance, so
 * these tests start from the same clean phone state as that class.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.AppRun.within;
import static com.cq.wsj.beancare.activity.PositionJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRule;

/** The tracker screens reached from the Position tab: location, history track, device list, alarms. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Used only for its freshPhone and stopService steps, never for its own tests.
     */
    private final PositionJobsTest phone = new PositionJobsTest();

    @Before
    public void freshPhone() {
        // Must run before home(...) in each test, so that no earlier login or cached data leaks
        // in.
        phone.freshPhone();
    }

    @After
    public void stopService() throws Exception {
        // Runs after every test, including the alarm test that starts the background service
        // through PositionJobsTest.runBackgroundService.
        phone.stopService();
    }

    /** The time in the watch marker's info window, once it shows. */
    private static String fixTime(LocationActivity location) {
        // The info window view is null until the marker's window has been inflated; returning ""
        // lets waitUntil poll on length without calling text on a missing view.
        View time = location.findViewById(R.id.infowindow_location_time);
        return time == null ? "" : text(location, R.id.infowindow_location_time);
    }

    @Test
    public void locationShowsTheWatchAndEmergencyModeGetsAFreshFix() {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_location);
        LocationActivity location = open(LocationActivity.class, started(main, LocationActivity.class));
        waitUntil(() -> fixTime(location).length() > 0);
        // Only the time of day of the seeded fix is checked here.
        assertTrue(fixTime(location).endsWith(" 00:00:01"));
        waitUntil(() -> text(location, R.id.location_step_number_txt).length() > 0);
        assertEquals("今日步数： 128", text(location, R.id.location_step_number_txt));
        assertEquals("获取我的位置失败", toastAfter(() -> click(location, R.id.location_btn_navgation))); // the phone's own place is not known yet

        // Captured to the minute before the emergency request. The fix time is the same pattern
        // with seconds added, so plain string order works: a sent value ending 10:15 and a fix
        // ending 10:15:42 compare as greater or equal, because the longer string extends the same
        // prefix.
        String sent = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
        click(location, R.id.emergency_location_btn);
        // The command's success toast arrives asynchronously, so it is awaited rather than
        // asserted straight away.
        assertTrue(within(12, () -> ShadowToast.showedToast("定位指令执行成功")));
        waitUntil(() -> fixTime(location).compareTo(sent) >= 0);
        assertTrue(fixTime(location).compareTo(sent) >= 0);
    }

    @Test
    public void deviceListSwitchesToTheChosenWatch() {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_location);
        LocationActivity location = open(LocationActivity.class, started(main, LocationActivity.class));
        // The address text holds a comma once the coordinate address has come back, which shows
        // the screen has finished loading before the device list opens.
        waitUntil(() -> location.findViewById(R.id.infowindow_location_address) != null
                && text(location, R.id.infowindow_location_address).contains(","));
        // Kept so the test can show that choosing a watch replaces the token.
        String token = DeviceManager.getAccessToken();
        ((ViewGroup) ((ViewGroup) location.findViewById(R.id.actionbar_right_layout)).getChildAt(0)).getChildAt(1).performClick();
        DeviceListActivity list = open(DeviceListActivity.class, started(location, DeviceListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.listview_devicelist);
        // The seeded account owns exactly one watch.
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("865012345678901", text(row, R.id.listitem_devicelist_deviceid));
        assertEquals("爸爸", text(row, R.id.listitem_devicelist_devicename));
        // Even with one watch, choosing its row must close the list and change DeviceManager's
        // access token.
        rows.performItemClick(row, 0, 0);
        waitUntil(list::isFinishing);
        assertTrue(list.isFinishing());
        assertNotEquals(token, DeviceManager.getAccessToken());
    }

    @Test
    public void historyTrackShowsADayAndPlaysItBack() {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_track);
        HistoryTrackActivity track = open(HistoryTrackActivity.class, started(main, HistoryTrackActivity.class));
        waitUntil(() -> text(track, R.id.step_number_txt).length() > 0);
        // Today's step count comes from the seed.
        assertEquals("今日步数： 128", text(track, R.id.step_number_txt));

        // Moves to the previous day, which the seed gives 6420 steps.
        click(track, R.id.track_calendar_previous);
        waitUntil(() -> text(track, R.id.step_number_txt).equals("今日步数： 6420"));
        assertEquals("今日步数： 6420", text(track, R.id.step_number_txt));
        ((Spinner) track.findViewById(R.id.seekbar_spinner)).setSelection(4);
        waitUntil(() -> { // the day's track arrives after its steps: play once it is there
            if (!text(track, R.id.startTrack_btn).equals("暂停")) click(track, R.id.startTrack_btn);
            return text(track, R.id.startTrack_btn).equals("暂停");
        });
        assertEquals("暂停", text(track, R.id.startTrack_btn));
        SeekBar bar = (SeekBar) track.findViewById(R.id.track_seekbar);
        // The bar's progress is seconds since midnight: 7*3600+55*60+30 = 28530 (07:55:30), 29405
        // (08:10:05) and 60300 (16:45:00) are three points of that day's track.
        for (int point : new int[] {7 * 3600 + 55 * 60 + 30, 8 * 3600 + 10 * 60 + 5, 16 * 3600 + 45 * 60}) {
            waitUntil(() -> bar.getProgress() == point); // paused at each point, the bar holds; 播放 goes on from there
            click(track, R.id.startTrack_btn);
            assertEquals("播放", text(track, R.id.startTrack_btn));
            // Paused for a whole second, the progress must not move off the point.
            assertFalse(within(1, () -> bar.getProgress() != point));
            click(track, R.id.startTrack_btn);
        }
        // After the last point, playback ends and the button reads 停止.
        assertTrue(within(12, () -> text(track, R.id.startTrack_btn).equals("停止")));
        assertEquals("17:20", text(track, R.id.track_location_time));
        // 17*3600+20*60+40 = 62440 is the last point; the time label shows it only to the minute.
        assertEquals(17 * 3600 + 20 * 60 + 40, bar.getProgress());

        within(1, () -> false); // the last point's address has come back: a finger drags the bar from its start to 16:50 and lets go
        // Maps 16:50 (60600 seconds) to a pixel: the fraction 60600 / getMax() of the track width
        // between the left and right padding, offset by the left padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (16 * 3600 + 50 * 60f) / bar.getMax();
        // All three events share downTime t, so the bar reads them as one drag that starts at x =
        // 0 and is released at x.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Only the hour is asserted, which leaves room for rounding between pixels and progress.
        assertTrue(text(track, R.id.track_location_time).startsWith("16:"));
        assertTrue(within(3, () -> text(track, R.id.marker_win_address).equals("29.560800,106.548900附近")));

        // Two days back the server has no track, so the previous-day button gives the no-records
        // toast.
        assertEquals("没有查询到历史记录", toastAfter(() -> click(track, R.id.track_calendar_previous)));
    }

    @Test
    public void alarmsFromTheWatchReachTheAlarmBarAndAreReadInTheList() throws Exception {
        MainActivity main = home("13800138000");
        // The background service fetches the watch's alarms; without it the home message line
        // never fills.
        PositionJobsTest.runBackgroundService(main);
        // The seeded alarm is stamped yesterday at 18:02, so the expected text is built from now
        // minus 24 hours.
        String yesterday = DateUtil.toDateStr(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "yyyy-MM-dd");
        assertTrue(within(8, () -> text(main, R.id.home_sys_msg).endsWith("SOS!")));
        assertEquals(yesterday + " 18:02   SOS!", text(main, R.id.home_sys_msg));
        // An unread alarm shows the new-message prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_new_sys_msg_prompt).getVisibility());

        click(main, R.id.home_sysmsg_layout);
        SystemMessageActivity alarms = open(SystemMessageActivity.class, started(main, SystemMessageActivity.class));
        ListView rows = (ListView) alarms.findViewById(R.id.listview_systemmessage);
        assertEquals(2, rows.getCount());
        View sos = rows.getAdapter().getView(0, null, rows);
        View battery = rows.getAdapter().getView(1, null, rows);
        assertEquals(yesterday + " 18:02", text(sos, R.id.listitem_sysmsg_time));
        // The addresses are appended later. "SOS!" is 4 characters and "电量过低!请及时充电" is 10, so text
        // longer than those means each address has arrived.
        waitUntil(() -> text(sos, R.id.listitem_sysmsg_content).length() > 4 && text(battery, R.id.listitem_sysmsg_content).length() > 10);
        assertEquals("SOS!29.559000,106.547000附近", text(sos, R.id.listitem_sysmsg_content));
        assertEquals("电量过低!请及时充电29.559000,106.547000附近", text(battery, R.id.listitem_sysmsg_content));
        View recycled = rows.getAdapter().getView(0, battery, rows); // scrolled: the battery row's view shows the SOS
        View again = rows.getAdapter().getView(1, null, rows);
        within(1, () -> false); // their addresses have come back
        // The reused view must show the SOS row's own address, not a late answer meant for the
        // battery row it used to show.
        assertEquals("SOS!29.559000,106.547000附近", text(recycled, R.id.listitem_sysmsg_content));
        assertEquals("电量过低!请及时充电29.559000,106.547000附近", text(again, R.id.listitem_sysmsg_content));
        // Opening the list marks the alarms read, and the home prompt then hides.
        waitUntil(() -> main.findViewById(R.id.home_new_sys_msg_prompt).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.home_new_sys_msg_prompt).getVisibility());
    }
}
