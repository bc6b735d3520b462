/*
 * Wallet top-up: onClick checks the typed amount, keeps it in a static field and posts it with the
 * user's phone and token to Action.GET_PREPAY_INFO. The reply comes back through baseHandler to
 * readMessage under REQUEST_PREPAY_CALLBACK. There the loading dialog is hidden, the result code
 * is checked, and result_str is parsed as a map of WeChat pay fields. Those fields are copied into
 * a PayReq and sent through the IWXAPI created in onCreate.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.model.ResultPayinfo;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * [钱包充值：输入金额，微信支付]
 */
public class PayInputActivity extends BaseActivity implements View.OnClickListener {
	//充值金额，支付结果页面(WXPayEntryActivity)读取
	private static String total_amount;
	//获取预支付信息回调标志
	private final int REQUEST_PREPAY_CALLBACK = 0;
	private EditText amountEdit;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_input);
		amountEdit = (EditText) findViewById(R.id.pay_input_editText);
		findViewById(R.id.pay_btn_next).setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
	}

	/**
	 * Returns the last amount that passed validation, exactly as typed, or null if none has yet in
	 * this process.
	 */
	public static String getTotal_amount() {
		return total_amount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn_next:
			String amount = amountEdit.getText().toString().trim();
			// Accepts digits with at most two decimals and a value above zero: "12.5" passes,
			// "12.345" and ".5" fail the pattern, and "0.00" matches the pattern but fails the
			// greater-than-zero test.
			if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
				toast("请输入正确的充值金额");
				break;
			}
			// Set before the request so the body parameter and any later reader of getTotal_amount
			// see the same string.
			total_amount = amount;
			RequestPrepayInfo();
			break;
		}
	}

	/*向服务器获取微信预支付信息*/
	private void RequestPrepayInfo() {
		// The dialog stays up until readMessage handles the callback.
		loaddingDialog.message("正在提交订单...").show();
		RequestParams param = new RequestParams();
		param.addBodyParameter("phone", MainApplication.getLoginUser().getPhoneNumber());
		param.addBodyParameter("money", total_amount);
		param.addBodyParameter("app_id", "YOUR_APP_ID");
		param.addBodyParameter("access_token", MainApplication.getUserToken());
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.GET_PREPAY_INFO, param, baseHandler, REQUEST_PREPAY_CALLBACK);
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case REQUEST_PREPAY_CALLBACK:
			hideLoaddingDialog();
			ResultPayinfo info = (ResultPayinfo) message.obj;
			// A null result ends handling without a message; the dialog has already been hidden
			// above.
			if (info == null) {
				break;
			}
			if (info.getResult_code() != 0) {
				toast("获取支付信息失败，错误码：" + info.getResult_code());
				break;
			}
			// result_str 为微信支付参数
			Map<?, ?> payinfo = JacksonUtil.objectToBean(info.getResult_str(), Map.class);
			PayReq req = new PayReq();
			// String.valueOf turns a missing key into the text "null" instead of failing.
			req.appId = String.valueOf(payinfo.get("appid"));
			req.partnerId = String.valueOf(payinfo.get("partnerid"));
			req.prepayId = String.valueOf(payinfo.get("prepayid"));
			req.packageValue = String.valueOf(payinfo.get("package"));
			req.nonceStr = String.valueOf(payinfo.get("noncestr"));
			req.timeStamp = String.valueOf(payinfo.get("timestamp"));
			req.sign = String.valueOf(payinfo.get("sign"));
			api.sendReq(req);
			break;
		}
	}

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {
			@Override
			public View createRightActionView() {
				return null;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "充值");
			}
		};
	}
}
