/*
 * Tests the VIP screen in Robolectric against the stub server: the free trial, buying months from
 * the wallet, and the consumption records. vip() logs in with PositionJobsTest.home and opens the
 * screen, then waits for the status to load. Dialogs and confirmations go through DeviceJobsTest's
 * helpers. daysFromNow builds the expected end dates from the device's current date, so the
 * assertions hold on any run day.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.confirm;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.dialog;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.row;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.rows;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.signIn;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.tapRight;
import static com.cq.wsj.beancare.activity.PositionJobsTest.home;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.ServerRule;

/** VIP packages (seed: 13800138000 has 60 yuan in the wallet and a VIP month that ended on 2024-01-31). */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void freshPhone() {
        // Resets app state before each test, so the one-time trial and the wallet balance start
        // from the seed.
        AppRun.freshPhone();
    }

    /**
     * Today plus days in yyyy-MM-dd. With days = 7 it gives the date a week from now; a negative
     * value goes back.
     */
    static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Logs in and opens the VIP screen from the Position tab's VIP button. */
    static MyVipActivity vip(String phone) {
        MainActivity main = home(phone);
        click(main, R.id.home_btn_vip);
        MyVipActivity vip = open(MyVipActivity.class, started(main, MyVipActivity.class));
        // The status line is empty until the server answers, so every test reads it only after
        // this wait.
        waitUntil(() -> !text(vip, R.id.myvip_start_date).isEmpty());
        return vip;
    }

    @Test
    public void expiredVipTakesTheFreeTrialOnce() {
        MyVipActivity vip = vip("13800138000");
        assertEquals("2024-01-31 09:05:00 已过期", text(vip, R.id.myvip_start_date));
        // The right action bar button claims the trial while the VIP month is expired.
        assertEquals("恭喜您获得7天免费特权!", toastAfter(() -> tapRight(vip)));
        waitUntil(() -> text(vip, R.id.myvip_start_date).startsWith("开始时间: "));
        // "结束时间: " is 6 characters and the date 10, so the first 16 characters are compared and
        // the time of day is ignored.
        assertEquals("结束时间: " + daysFromNow(7), text(vip, R.id.myvip_end_date).substring(0, 16));
        // A second claim is refused; the trial is granted once per account.
        assertEquals("对不起，您已经试用过了哟~", toastAfter(() -> tapRight(vip)));
    }

    @Test
    public void monthsArePaidFromTheWalletAndListedInTheRecords() {
        MyVipActivity vip = vip("13800138000");
        click(vip, R.id.myvip_recharge_btn);
        assertEquals("60", text(dialog().findViewById(R.id.myvip_walletmoney_numtxt), R.id.myvip_walletmoney_numtxt));
        assertEquals("", text(dialog().findViewById(R.id.myvip_rechargeNumber_editText), R.id.myvip_rechargeNumber_editText));
        // Confirming with an empty quantity is rejected before any order is sent.
        assertEquals("请选择套餐数量", toastAfter(DeviceJobsTest::confirm));
        click(vip, R.id.myvip_recharge_btn);
        // One press of add sets the quantity to 1, priced at 30 per month.
        dialog().findViewById(R.id.myvip_add_btn).performClick();
        assertEquals("1", text(dialog().findViewById(R.id.myvip_rechargeNumber_editText), R.id.myvip_rechargeNumber_editText));
        assertEquals("30", text(dialog().findViewById(R.id.myvip_totalConsumption_numtxt), R.id.myvip_totalConsumption_numtxt));
        // The first confirm closes the quantity dialog; the success toast comes from the
        // confirmation after it.
        confirm();
        assertEquals("订购成功!", toastAfter(DeviceJobsTest::confirm));
        waitUntil(() -> text(vip, R.id.myvip_start_date).startsWith("开始时间: "));
        assertEquals("结束时间: " + daysFromNow(30), text(vip, R.id.myvip_end_date).substring(0, 16));

        click(vip, R.id.myvip_recharge_btn);
        ((EditText) dialog().findViewById(R.id.myvip_rechargeNumber_editText)).setText("2");
        // Typing a quantity recomputes the total: 2 × 30 = 60.
        assertEquals("60", text(dialog().findViewById(R.id.myvip_totalConsumption_numtxt), R.id.myvip_totalConsumption_numtxt));
        confirm();
        // With 30 of the seeded 60 already spent, this 60 order ends in the generic failure toast
        // instead of success.
        assertEquals("网络不给力，获取数据失败.", toastAfter(DeviceJobsTest::confirm));

        click(vip, R.id.myvip_consumerecord_btn);
        MyvipConsumeRecordActivity records = open(MyvipConsumeRecordActivity.class, started(vip, MyvipConsumeRecordActivity.class));
        ListView list = (ListView) records.findViewById(R.id.listview_myvip_consumeRecord);
        // Records load asynchronously: the month just bought, then older seeded entries down to
        // the 90 top-up in row 2.
        waitUntil(() -> rows(list) == 3);
        assertEquals("  消费     30", text(row(list, 0), R.id.listitem_myvipconsume_typename));
        // substring(19) drops the 19-character "yyyy-MM-dd HH:mm:ss" timestamp, since the purchase
        // time is the moment the test ran.
        assertEquals(" 订购 VIP关注者套餐   数量：1", text(row(list, 0), R.id.listitem_myvipconsume_recorddetail).substring(19));
        assertEquals("2024-01-01 09:00:00 充值 90元到钱包", text(row(list, 2), R.id.listitem_myvipconsume_recorddetail));
    }

    @Test
    public void userWithoutPackageOrRecords() {
        signIn("13900000003", "123456");
        MyVipActivity vip = open(MyVipActivity.class);
        waitUntil(() -> !text(vip, R.id.myvip_start_date).isEmpty());
        assertEquals("未开通", text(vip, R.id.myvip_start_date));
        click(vip, R.id.myvip_consumerecord_btn);
        // Opening the records of a user with none triggers the empty-result toast.
        assertEquals("没有查询到消费记录", toastAfter(() -> open(MyvipConsumeRecordActivity.class, started(vip, MyvipConsumeRecordActivity.class))));
    }
}
