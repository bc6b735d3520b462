/*
 * Works the watch's fence screens. FenceListActivity lists the fences fetched from the stub
 * server, starting with one seeded satellite fence. FenceEditActivity adds or edits a fence: the
 * user taps the map, names the fence in a MyDialog, picks a location type in a wheel popup and
 * sets the radius on a seek bar. Signing in and the dialog lookup come from PositionJobsTest. Each
 * test starts from freshPhone.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.activity.PositionJobsTest.dialog;
import static com.cq.wsj.beancare.activity.PositionJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;
import com.pelverel.wheel.views.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServerRule;

/** The watch's electronic fences: the list (one fence per type, at most two) and the fence editor. */
@RunWith(RobolectricTestRunner.class)
public class FenceJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    /**
     * Waits until the given number of rows is laid out, not merely present in the adapter, so row
     * can reach them with getChildAt.
     */
    private static FenceListActivity fences(int rows) {
        MainActivity main = home("13800138000");
        click(main, R.id.home_btn_fence);
        FenceListActivity list = open(FenceListActivity.class, started(main, FenceListActivity.class));
        waitUntil(() -> rows(list).getChildCount() == rows);
        return list;
    }

    private static ListView rows(FenceListActivity list) {
        return (ListView) list.findViewById(R.id.listview_fencelist);
    }

    /**
     * Only laid-out children are reachable, so i must be below the number of visible rows.
     */
    private static View row(FenceListActivity list, int i) {
        return rows(list).getChildAt(i);
    }

    /** The two types are asked for at once, so the rows come in the order the answers do. */
    private static View rowNamed(FenceListActivity list, String name) {
        for (int i = 0; i < rows(list).getChildCount(); i++) {
            if (text(row(list, i), R.id.listitem_fence_name).equals(name)) return row(list, i);
        }
        throw new AssertionError("no fence " + name);
    }

    private static View actionbarRight(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.actionbar_right_layout)).getChildAt(0);
    }

    /**
     * Sends a down and an up 50 ms apart at the map's centre. With a zero-size map both would land
     * at 0,0, hence the layout wait in addFence.
     */
    private static void tapMap(Activity a) {
        View map = a.findViewById(R.id.mapview);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
    }

    private static void name(FenceEditActivity edit, String name) {
        // Tapping the name row opens a dialog whose first content child is the text field.
        click(edit, R.id.fence_name_layout);
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.dialog_content)).getChildAt(0)).setText(name);
        dialog().findViewById(R.id.dialog_positive).performClick();
    }

    private static FenceEditActivity addFence(FenceListActivity list) {
        actionbarRight(list).performClick();
        FenceEditActivity edit = open(FenceEditActivity.class, started(list, FenceEditActivity.class));
        // Waits for layout so the map has a size before it is tapped.
        waitUntil(() -> edit.findViewById(R.id.mapview).getWidth() > 0);
        tapMap(edit);
        // The address is filled in asynchronously after the tap.
        waitUntil(() -> text(edit, R.id.fence_item_address).length() > 0);
        return edit;
    }

    @Test
    public void listShowsTheWatchFenceAndAddsABaseStationOneUpToTwo() {
        FenceListActivity list = fences(1);
        assertEquals("学校", text(row(list, 0), R.id.listitem_fence_name));
        assertEquals("围栏半径: 500", text(row(list, 0), R.id.listitem_fence_radius));
        assertEquals("类型:  卫星", text(row(list, 0), R.id.listitem_fence_dateType));
        waitUntil(() -> text(row(list, 0), R.id.listitem_fence_address).length() > 0);
        // The address cell stays empty until the lookup answers.
        assertEquals("29.565949,106.548083附近", text(row(list, 0), R.id.listitem_fence_address));

        FenceEditActivity edit = addFence(list);
        // A new fence starts at 500, which is seek bar progress 0 plus 500.
        assertEquals("500", text(edit, R.id.fence_txt_radius));
        name(edit, "家");
        click(edit, R.id.fence_time_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wheel_datetype)).setCurrentItem(1);
        popup.getContentView().findViewById(R.id.popup_datetypeselector_okbtn).performClick();
        assertEquals("基站", text(edit, R.id.fence_item_time));
        ((SeekBar) edit.findViewById(R.id.fence_radius_seekbar)).setProgress(700);
        assertEquals("围栏添加成功", toastAfter(() -> actionbarRight(edit).performClick()));
        waitUntil(edit::isFinishing);

        FenceListActivity again = open(FenceListActivity.class);
        waitUntil(() -> rows(again).getChildCount() == 2);
        assertEquals("围栏半径: 1200", text(rowNamed(again, "家"), R.id.listitem_fence_radius));
        assertEquals("类型:  基站", text(rowNamed(again, "家"), R.id.listitem_fence_dateType));
        // With both types used, a third fence is refused.
        assertEquals("围栏数量已达上限！", toastAfter(() -> actionbarRight(again).performClick()));
    }

    @Test
    public void aFenceNeedsANameAndATypeNotTakenYet() {
        FenceListActivity list = fences(1);
        actionbarRight(list).performClick();
        FenceEditActivity blank = open(FenceEditActivity.class, started(list, FenceEditActivity.class));
        actionbarRight(blank).performClick(); // before any tap on the map the radius can be dragged
        ((SeekBar) blank.findViewById(R.id.fence_radius_seekbar)).setProgress(300);
        // 300 + 500 = 800.
        assertEquals("800", text(blank, R.id.fence_txt_radius));
        // The blank editor is left open; addFence opens a second one from the list.
        FenceEditActivity edit = addFence(list);
        assertEquals("请输入围栏名称", toastAfter(() -> actionbarRight(edit).performClick()));
        name(edit, "公园");
        // No type was picked, so the new fence has the seeded fence's type and is refused.
        assertEquals("此定位类型围栏已存在,无法重复添加", toastAfter(() -> actionbarRight(edit).performClick()));
    }

    @Test
    public void aFenceIsSwitchedOffEditedAndDeleted() {
        FenceListActivity list = fences(1);
        ImageView toggle = (ImageView) row(list, 0).findViewById(R.id.listitem_fence_isvalid);
        // Tapping the toggle switches the fence off.
        assertEquals("已关闭", toastAfter(toggle::performClick));
        // Clicking the row opens the fence in the editor; its right button reads edit until
        // tapped, then save.
        rows(list).performItemClick(row(list, 0), 0, 0);
        FenceEditActivity edit = open(FenceEditActivity.class, started(list, FenceEditActivity.class));
        waitUntil(() -> text(edit, R.id.fence_item_address).length() > 0);
        assertEquals("学校", text(edit, R.id.fence_item_name));
        assertEquals("卫星", text(edit, R.id.fence_item_time));
        assertEquals("编辑", ((TextView) actionbarRight(edit)).getText().toString());
        actionbarRight(edit).performClick();
        assertEquals("保存", ((TextView) actionbarRight(edit)).getText().toString());
        ((SeekBar) edit.findViewById(R.id.fence_radius_seekbar)).setProgress(500);
        assertEquals("围栏修改成功", toastAfter(() -> actionbarRight(edit).performClick()));

        FenceListActivity back = open(FenceListActivity.class);
        // The row may appear before the edited values, so the wait also checks the radius.
        waitUntil(() -> rows(back).getChildCount() == 1 && text(row(back, 0), R.id.listitem_fence_radius).equals("围栏半径: 1000"));
        assertEquals("围栏半径: 1000", text(row(back, 0), R.id.listitem_fence_radius));
        AppRun.within(1, () -> false); // the list's second fetch (the other fence type) lands too
        ImageView off = (ImageView) row(back, 0).findViewById(R.id.listitem_fence_isvalid);
        // The fence switched off earlier is still off after the edit.
        assertEquals(R.drawable.toggle_off, shadowOf(off.getDrawable()).getCreatedFromResId());
        ((ViewGroup) ((ViewGroup) row(back, 0)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals("删除成功!", toastAfter(() -> dialog().findViewById(R.id.dialog_positive).performClick()));
        // Counts adapter items rather than laid-out children, since no rows remain to lay out.
        waitUntil(() -> rows(back).getCount() == 0);
        assertEquals(0, rows(back).getCount());
    }
}
