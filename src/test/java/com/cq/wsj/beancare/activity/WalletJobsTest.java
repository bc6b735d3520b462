/*
 * Tests the wallet tab and its screens in Robolectric against the stub server. pay() types an
 * amount, goes through PayInputActivity to WXPayEntryActivity, and waits for the progress dialog
 * to close before the result is read. A payment counts only when the test has set WXAPIFactory's
 * next result to ERR_OK beforehand. The card spending test walks the month list, one record's
 * details and its map in order, each screen opened from the one before.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static com.cq.wsj.beancare.AppRun.text;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.fromTab;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.row;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.signIn;
import static com.cq.wsj.beancare.activity.DeviceJobsTest.tapRight;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.SeekBar;

import com.cq.wsj.beancare.AppRun;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ServerRule;

/** The wallet tab, top-up through WeChat (unpaid unless the test says paid) and the card spending screens. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void freshPhone() {
        AppRun.freshPhone();
    }

    @Test
    public void walletTabOpensItsEntries() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.tab_wallet);
        // The wallet tab's views exist only after the tab is shown, so the click waits for them.
        waitUntil(() -> main.findViewById(R.id.wallet_consume_list) != null);
        click(main, R.id.wallet_consume_list);
        // started is called here only for its check that the screen was launched; the screen is
        // not opened.
        started(main, ConsumeListActivity.class);
        click(main, R.id.wallet_search);
        started(main, SearchWalletActivity.class);
        // Transfer is not offered; it only shows a toast.
        assertEquals("功能暂未开放", toastAfter(() -> click(main, R.id.wallet_transfer_account)));
    }

    /** Pays the amount typed; returns WeChat's answer screen. */
    private static WXPayEntryActivity pay(PayInputActivity input, String amount) {
        type(input, R.id.pay_input_editText, amount);
        click(input, R.id.pay_btn_next);
        WXPayEntryActivity result = open(WXPayEntryActivity.class, started(input, WXPayEntryActivity.class));
        // Reading the result is safe once the latest dialog is gone or no longer showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return result;
    }

    @Test
    public void topUpIsCreditedOnlyWhenWeChatPays() {
        MainActivity main = signIn("13800138000", "123456");
        SearchWalletActivity wallet = fromTab(main, R.id.tab_wallet, R.id.wallet_search, SearchWalletActivity.class);
        waitUntil(() -> text(wallet, R.id.searchwallet_money).equals("60"));
        assertEquals("13800138000", text(wallet, R.id.searchwallet_username));
        click(wallet, R.id.searchwallet_btn);
        PayInputActivity input = open(PayInputActivity.class, started(wallet, PayInputActivity.class));
        type(input, R.id.pay_input_editText, "0");
        // An amount of 0 is refused before any payment starts.
        assertEquals("请输入正确的充值金额", toastAfter(() -> click(input, R.id.pay_btn_next)));

        // With no result set, the payment comes back cancelled and nothing is credited.
        assertEquals("充值取消!", text(pay(input, "50"), R.id.wx_recharge_result_text));
        // Sets the outcome of the next payment only, so the following pay() is the one that
        // succeeds.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        WXPayEntryActivity paid = pay(input, "50");
        assertEquals("充值成功!", text(paid, R.id.wx_recharge_result_text));
        assertEquals("微信支付到账50元。", text(paid, R.id.wx_recharge_message_text));

        tapRight(paid);
        SearchWalletActivity after = open(SearchWalletActivity.class, started(paid, SearchWalletActivity.class));
        // 60 + 50 = 110: only the paid top-up is added, not the cancelled one.
        waitUntil(() -> text(after, R.id.searchwallet_money).equals("110"));
        assertEquals("110", text(after, R.id.searchwallet_money));
    }

    @Test
    public void monthOfCardSpendingWithDetailsAndMap() {
        MainActivity main = signIn("13800138000", "123456");
        ConsumeListActivity spending = fromTab(main, R.id.tab_wallet, R.id.wallet_consume_list, ConsumeListActivity.class);
        ListView list = (ListView) spending.findViewById(R.id.consume_listview);
        // Six seeded records fall in the current month.
        assertEquals(6, list.getAdapter().getCount());
        // Months after the current one are refused.
        assertEquals("请选择正确的年月", toastAfter(() -> click(spending, R.id.consume_track_next)));
        click(spending, R.id.consume_track_pre);
        // The month before the current one, in the same yyyy年MM月 form the date label uses.
        String month = DateUtil.subMonth(-1, DateUtil.getDateStr("yyyy年MM月"), "yyyy年MM月");
        assertEquals(month, text(spending, R.id.consume_track_date));
        assertEquals(month + "12:12:12", text(row(list, 1), R.id.consume_time));

        // Row 1 is tapped, so the details and map below belong to that record.
        list.performItemClick(row(list, 1), 1, 1);
        ConsumeDetailsActivity details = open(ConsumeDetailsActivity.class, started(spending, ConsumeDetailsActivity.class));
        assertEquals("101.0￥", text(details, R.id.subTotal));
        assertEquals("重庆市沙坪坝区三峡广场附近1", text(details, R.id.address));
        click(details, R.id.address);
        ConsumeTrackActivity map = open(ConsumeTrackActivity.class, started(details, ConsumeTrackActivity.class));
        waitUntil(() -> map.findViewById(R.id.time) != null);
        // The map's bar starts at 1, the position of the tapped record.
        assertEquals(1, ((SeekBar) map.findViewById(R.id.seekbar)).getProgress());
        assertEquals(month + "12:12:12", text(map, R.id.time));
        assertEquals("101.0￥", text(map, R.id.subTotal));
        tapRight(map);
        // The right button on the map leads back to the spending list.
        started(map, ConsumeListActivity.class);
    }
}
