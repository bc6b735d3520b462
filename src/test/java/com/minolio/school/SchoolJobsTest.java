/*
 * Runs the school module screen by screen under Robolectric against the seeded server that
 * ServerRule provides, asserting what each screen shows and which screen it starts. Module tests
 * first call signIn, which binds the watch through DevBindActivity and leaves the signed-in
 * student in MainApplication. Later screens are then opened directly, or from the intent the
 * previous screen started. Helpers read list rows by adapter position and take the toast a click
 * produces. They also sample the centre pixel of a loaded picture, and sendOffline restores the
 * service path it changes.
 */
package com.minolio.school;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.LoginActivity;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.common.DeviceManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.minolio.adapter.MainPageView;
import com.minolio.dao.DAOS;
import com.minolio.webservice.ConstantAPI;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.ServerRule;

/**
 * The school jobs, from the screens, against the school server replacement (seed: the watch 865012345678901 wears
 * student 王小明 of class 301; the parent's school account is 13800138000 / 888888).
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    /**
     * The id the app's own login is expected to leave in DeviceManager, and the id signIn binds
     * for every module test; schoolLogin uses another, unbound id.
     */
    private static final String WATCH = "865012345678901";

    /**
     * The counts assume the server data is at its seed when each test starts: both message tests
     * expect exactly two sent messages after sending one, and deleteAMessage expects two inbox
     * rows where readAMessage sees three.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The parent signs in to the school for the watch; the school home opens. */
    private static Intent signIn(String watch) {
        // Must come before the screen opens: DevBindActivity shows the id DeviceManager holds
        // then, as schoolLogin checks, and that id is bound on login.
        DeviceManager.setDeviceId(watch);
        DevBindActivity bind = open(DevBindActivity.class);
        type(bind, R.id.login_field_phonenumber, "13800138000");
        type(bind, R.id.login_field_password, "888888");
        click(bind, R.id.login_btn_login);
        // Returns MainPage's intent without opening it; schoolHome opens it, and other tests need
        // only what the login left behind.
        return started(bind, MainPage.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    private static Intent with(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as key, value pairs: with(Exam.class, "stuid", "") adds stuid set to an
        // empty string; an odd count runs past the array at the last key and throws.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private static ListView list(Activity a) {
        View v = a.findViewById(R.id.listview);
        // The inner ListView is returned, so header and footer counts come from the view that
        // holds them.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    private static int rows(ListView l) {
        // Counts data rows only: once a ListView has headers or footers its adapter counts them
        // too, so the attendance list's adapter reports 11 and this gives 10. No adapter yet gives
        // 0, so waitUntil can poll before the data arrives.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The text a row shows, by its position in the list (headers counted). */
    private static String row(ListView l, int position, int id) {
        // getView with no recycled view builds the row afresh, so a row can be read whether or not
        // it is laid out.
        return text(l.getAdapter().getView(position, null, l), id);
    }

    /** Waits until the image view shows a picture whose middle has the colour, and tells whether it does. */
    private static boolean shows(View view, int colour) {
        waitUntil(() -> middle((ImageView) view) == colour);
        return middle((ImageView) view) == colour;
    }

    private static int middle(ImageView v) {
        // Until a bitmap is set, the answer is 0; the colours tests wait for come from Color.rgb
        // with full alpha, so 0 never matches them.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void tap(ListView l, int position) {
        // With no view, a listener that reads the clicked view gets null; the position counts
        // headers, as in row().
        l.performItemClick(null, position, 0);
    }

    /** The user scrolls to the end, then drags the view up across itself, step by step, and lets go. */
    private static void pullUp(PullToRefreshScrollView v) {
        // Scrolling by the content's full height lands at the end, since ScrollView clamps its
        // scroll; the drag then starts from the end.
        v.getRefreshableView().scrollTo(0, v.getRefreshableView().getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        // One 10-pixel move per step: a 400-pixel view gives 38 steps and 40 events, DOWN at y
        // 390, MOVEs at 380 down to 10, and UP at 10, as Math.min holds the last point. Events are
        // 10 ms apart and share the down time t.
        int steps = (v.getHeight() - 20) / 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, v.getWidth() / 2f, v.getHeight() - 10 - Math.min(i, steps) * 10, 0));
        }
    }

    /** Taps send while the school service cannot be reached; returns the toast. */
    private static String sendOffline(Activity screen) {
        String path = ConstantAPI.WBSPath;
        // Nothing answers on port 1 of the loopback address here, so the request fails inside the
        // app.
        ConstantAPI.WBSPath = "http://127.0.0.1:1";
        try {
            return toastAfter(() -> click(screen, R.id.send));
        } finally {
            // Restored in finally, so a failure during the click cannot leave later sends in the
            // test on the dead address.
            ConstantAPI.WBSPath = path;
        }
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets what the button's handler posts run before the caller checks
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifeTabFindsTheWatchsStudentAndItsTileOpensTheSchoolHome() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_field_phonenumber, "13800138000");
        type(login, R.id.login_field_password, "123456");
        click(login, R.id.login_btn_login);
        MainActivity main = next(login, MainActivity.class);
        waitUntil(() -> WATCH.equals(DeviceManager.getDeviceId()));
        // Cleared so the wait below sees the student this tab fetches, not one left from earlier.
        MainApplication.m_Student = null;
        ShadowLog.clear();
        click(main, R.id.tab_life);
        waitUntil(() -> MainApplication.m_Student != null && main.findViewById(R.id.life_education) != null);
        assertEquals("1001", MainApplication.m_Student.getID());
        waitUntil(() -> ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.contains("1_S_1001")));
        // The newest JPush line must read setTags [a, b, ...]: the prefix and the closing bracket
        // are cut and the rest is split on comma and space, so setTags [1_SCH, 1_S_1001] gives
        // 1_SCH and 1_S_1001. As sets, their order does not matter.
        String tags = ShadowLog.getLogsForTag("JPush").get(ShadowLog.getLogsForTag("JPush").size() - 1).msg;
        assertEquals(new HashSet<>(Arrays.asList("1_SCH", "1_G_3", "1_C_301", "1_S_1001")),
                new HashSet<>(Arrays.asList(tags.substring("setTags [".length(), tags.length() - 1).split(", "))));
        click(main, R.id.life_education);
        started(main, MainPage.class);
    }

    @Test
    public void schoolLoginChecksTheAccountAndBindsTheWatch() {
        DeviceManager.setDeviceId("865000000000002");
        // No binding yet, so the later result comes from this login.
        assertNull(new DAOS().GetStudentForDevid("865000000000002"));
        DevBindActivity bind = open(DevBindActivity.class);
        assertEquals("当前设备ID\n865000000000002", text(bind, R.id.devid_tv));
        // Checks run in order: empty account, then empty password, then a wrong password against
        // the server, each with its own toast.
        assertEquals("账号不能为空", toastAfter(() -> click(bind, R.id.login_btn_login)));
        type(bind, R.id.login_field_phonenumber, "13800138000");
        assertEquals("密码不能为空", toastAfter(() -> click(bind, R.id.login_btn_login)));
        type(bind, R.id.login_field_password, "123456");
        assertEquals("账号或密码错误", toastAfter(() -> click(bind, R.id.login_btn_login)));

        signIn("865000000000002");
        assertEquals("王小明", MainApplication.m_Student.getsName());
        assertEquals("1001", new DAOS().GetStudentForDevid("865000000000002").getUid());
    }

    @Test
    public void schoolHomeShowsSlidesAndOpensEachModule() {
        MainPage home = open(MainPage.class, signIn(WATCH));
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager1);
        // The slide adapter is set only after loading, so the test waits for it first.
        waitUntil(() -> pager.getAdapter() != null);
        MainPageView slides = (MainPageView) pager.getAdapter();
        assertEquals(2, slides.mImageViews.length);
        assertTrue(shows(slides.mImageViews[1], Color.rgb(40, 110, 210)));
        slides.mImageViews[1].performClick();
        Intent web = started(home, WebPage.class);
        assertEquals("http://school.example/news/reading.html", web.getStringExtra("url"));
        open(WebPage.class, web);

        GridView grid = (GridView) home.findViewById(R.id.gridview);
        // Grid positions 0 to 6 match these screens in order, and each click must start its screen
        // from home.
        Class<?>[] modules = {ArticleList.class, Exam.class, HomeWorkList.class, StudentDakaInfo.class, MessageList.class,
                PersonInfo.class, More.class};
        for (int i = 0; i < modules.length; i++) {
            grid.performItemClick(null, i, 0);
            started(home, modules[i].asSubclass(Activity.class));
        }

        More more = open(More.class);
        click(more, R.id.use);
        UserHelp help = next(more, UserHelp.class);
        assertTrue(text(help, R.id.help_content).contains("通知公告"));
        click(more, R.id.about);
        About about = next(more, About.class);
        assertTrue(text(about, R.id.versions).contains(" V"));

        // Leaving the home stops its slides.
        ActivityController<MainPage> left = Robolectric.buildActivity(MainPage.class, home.getIntent()).setup();
        ViewPager leftPager = (ViewPager) left.get().findViewById(R.id.viewpager1);
        waitUntil(() -> leftPager.getAdapter() != null);
        left.pause().stop().destroy();
        // The page is read after destroy, then the looper runs five seconds ahead; a slide advance
        // still scheduled would move it.
        int at = leftPager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(at, leftPager.getCurrentItem());
    }

    @Test
    public void noticesListNewestFirstAndOpenInFull() {
        signIn(WATCH);
        ArticleList notices = open(ArticleList.class);
        ListView l = list(notices);
        // Four notices, yet positions 1 to 4 are read: position 0 holds the header, so position 4
        // is the last, oldest notice.
        waitUntil(() -> rows(l) == 4);
        assertEquals("家长会通知", row(l, 1, R.id.title));
        assertEquals("清明节放假通知", row(l, 4, R.id.title));
        tap(l, 4);
        ArticleDetails details = next(notices, ArticleDetails.class);
        waitUntil(() -> text(details, R.id.stitle).length() > 0);
        assertEquals("清明节放假通知", text(details, R.id.stitle));
        assertEquals("2025/04/01 09:00:00", text(details, R.id.stime));
        assertEquals(View.VISIBLE, details.findViewById(R.id.simage).getVisibility());
        assertTrue(shows(details.findViewById(R.id.simage), Color.rgb(50, 160, 80)));
    }

    @Test
    public void examsOfTheClassAndTheChildsScores() {
        signIn(WATCH);
        Exam exams = open(Exam.class, with(Exam.class, "stuid", ""));
        ListView l = list(exams);
        waitUntil(() -> rows(l) == 2);
        // Here position 0 is the first exam; this list has no header before it.
        assertEquals("期中考试", row(l, 0, R.id.exam_name));
        assertEquals("2025/04/18", row(l, 0, R.id.exam_date));
        tap(l, 0);
        ExamResult result = next(exams, ExamResult.class);
        ListView scores = list(result);
        waitUntil(() -> rows(scores) == 3);
        assertEquals("王小明", text(result, R.id.title));
        assertEquals("期中考试", text(result, R.id.name));
        assertEquals("数学", row(scores, 1, R.id.score_subject));
        assertEquals("88", row(scores, 1, R.id.score_value));
    }

    @Test
    public void homeworkListAndOneHomework() {
        signIn(WATCH);
        HomeWorkList homework = open(HomeWorkList.class, with(HomeWorkList.class, "stuid", ""));
        ListView l = list(homework);
        waitUntil(() -> rows(l) == 3);
        assertEquals("●  数学练习册", row(l, 1, R.id.stitle));
        assertEquals("22", row(l, 1, R.id.time2));
        tap(l, 1);
        HomeWorkInfo info = next(homework, HomeWorkInfo.class);
        waitUntil(() -> text(info, R.id.txt_title).length() > 0);
        assertEquals("完成:2025/04/22 16:30:00~2025/04/23 08:00:00", text(info, R.id.txt_dotime));
        assertEquals("要求:完成练习册第12至13页", text(info, R.id.txt_content));
    }

    @Test
    public void attendanceComesInPagesOfTen() {
        signIn(WATCH);
        StudentDakaInfo daka = open(StudentDakaInfo.class, with(StudentDakaInfo.class, "stuid", ""));
        ListView l = list(daka);
        waitUntil(() -> rows(l) == 10);
        assertEquals(1, l.getFooterViewsCount());
        assertEquals("离校", row(l, 0, R.id.daka_type));
        assertEquals("2025/04/21 16:53:16", row(l, 0, R.id.daka_time));
        // The pull fetches the next page: two more records, fewer than ten, bring the toast saying
        // all are fetched, and 12 rows, with row 11 the oldest.
        assertEquals("记录已经获取完毕", toastAfter(() -> pullUp((PullToRefreshScrollView) daka.findViewById(R.id.pscroll))));
        assertEquals(12, rows(l));
        assertEquals("2025/04/14 07:41:12", row(l, 11, R.id.daka_time));
    }

    @Test
    public void readAMessageAndReplyThenItIsInTheSentBox() {
        signIn(WATCH);
        MessageList box = open(MessageList.class);
        ListView l = list(box);
        waitUntil(() -> rows(l) == 3);
        assertEquals("来自:李老师", row(l, 0, R.id.letter_name));
        tap(l, 1);
        MessageInfo info = next(box, MessageInfo.class);
        waitUntil(() -> text(info, R.id.content).length() > 0);
        assertEquals("小明这周的数学作业完成得很好。", text(info, R.id.content));
        assertEquals("来自:张老师", text(info, R.id.sfrom));
        assertEquals("王小明家长", text(info, R.id.sto));

        click(info, R.id.tab_reply);
        MessageReply reply = next(info, MessageReply.class);
        assertEquals("张老师", text(reply, R.id.txt_sto));
        assertEquals("发送内容不能为空", toastAfter(() -> click(reply, R.id.send)));
        type(reply, R.id.edtxt_content, "谢谢张老师，我们会继续督促。");
        // A failed send keeps the screen and the typed text, so the next click resends the same
        // words.
        assertEquals("回复失败", sendOffline(reply));
        assertFalse(reply.isFinishing());
        assertEquals("谢谢张老师，我们会继续督促。", text(reply, R.id.edtxt_content));
        assertEquals("回复成功", toastAfter(() -> click(reply, R.id.send)));

        // The same inbox screen switches to its sent box, reusing l; the reply comes first.
        click(box, R.id.chute2);
        waitUntil(() -> rows(l) == 2);
        assertEquals("发给:张老师", row(l, 0, R.id.letter_name));
        assertEquals("谢谢张老师，我们会继续督促。", row(l, 0, R.id.letter_content));
    }

    @Test
    public void writeToAChosenTeacher() {
        signIn(WATCH);
        MessageAddOfParent write = open(MessageAddOfParent.class);
        assertEquals("请选择发送对象", toastAfter(() -> click(write, R.id.send)));
        click(write, R.id.rtl_adduser);
        // The dialog's teacher list may appear after the dialog itself, so the test waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview) != null);
        AlertDialog teachers = ShadowAlertDialog.getLatestAlertDialog();
        ListView l = (ListView) teachers.findViewById(R.id.listview);
        assertEquals(3, rows(l));
        tap(l, 2);
        confirm();
        assertEquals("陈老师", text(write, R.id.txt_sto));
        assertEquals("发送内容不能为空", toastAfter(() -> click(write, R.id.send)));
        type(write, R.id.edtxt_content, "陈老师好，孩子想参加英语角。");
        assertEquals("回复失败", sendOffline(write));
        assertFalse(write.isFinishing());
        // After a failure, the recipient can still be changed.
        assertTrue(write.findViewById(R.id.rtl_adduser).isEnabled());
        assertEquals("回复成功", toastAfter(() -> click(write, R.id.send)));

        MessageList box = open(MessageList.class, with(MessageList.class));
        click(box, R.id.chute2);
        ListView sent = list(box);
        waitUntil(() -> rows(sent) == 2);
        assertEquals("发给:陈老师", row(sent, 0, R.id.letter_name));
    }

    @Test
    public void deleteAMessageFromTheInbox() {
        signIn(WATCH);
        MessageInfo info = open(MessageInfo.class, with(MessageInfo.class, "msgid", "504", "type", "T"));
        waitUntil(() -> text(info, R.id.content).length() > 0);
        click(info, R.id.tab_del);
        assertEquals("删除成功", toastAfter(SchoolJobsTest::confirm));
        assertEquals(1, shadowOf(info).getResultCode());
        // Result code 1 and the deleted id go back to the screen that opened this one.
        assertEquals("504", shadowOf(info).getResultIntent().getStringExtra("delid"));

        MessageList box = open(MessageList.class);
        ListView l = list(box);
        waitUntil(() -> rows(l) == 2);
        assertEquals("来自:张老师", row(l, 0, R.id.letter_name));
        MessageInfo again = open(MessageInfo.class, with(MessageInfo.class, "msgid", "504", "type", "T"));
        waitUntil(() -> text(again, R.id.txt_loading).equals("信息读取失败"));
    }

    @Test
    public void personInfoShowsTheChildsProfile() {
        signIn(WATCH);
        PersonInfo person = open(PersonInfo.class);
        waitUntil(() -> text(person, R.id.money1).length() > 0);
        assertEquals("王小明", text(person, R.id.money1));
        assertEquals("20220301", text(person, R.id.money2));
        assertEquals("E1001", text(person, R.id.money3));
        assertEquals("男", text(person, R.id.sex));
        assertTrue(shows(person.findViewById(R.id.userimg), Color.rgb(240, 170, 30)));
    }

    @Test
    public void anExpiredTokenIsRenewedByTheWatchAndAWrongOneIsRefused() {
        signIn(WATCH);
        MainApplication.m_PassWord = "not-a-token";
        MainApplication.m_expire = null;
        assertEquals("获取学生信息失败", toastAfter(() -> open(PersonInfo.class)));

        // A past expiry, with the same wrong token, gets the token renewed before the profile is
        // read.
        MainApplication.m_expire = "2020/01/01 00:00:00";
        PersonInfo person = open(PersonInfo.class);
        waitUntil(() -> text(person, R.id.money1).length() > 0);
        assertEquals("王小明", text(person, R.id.money1));
        // The expiry is yyyy/MM/dd HH:mm:ss text whose fixed-width fields make string order equal
        // time order, so a positive compareTo means a later expiry was stored.
        assertTrue(MainApplication.m_expire.compareTo("2020/01/01 00:00:00") > 0);
    }
}
