/*
 * Shows the outcome of a WeChat payment and, on success, asks the server to credit the logged-in
 * user's wallet. The SDK delivers the result as an intent; onCreate and onNewIntent both pass it
 * to api.handleIntent, which calls back onResp. onResp writes a result line and a message by error
 * code, and only the success case calls Recharge, which posts phone, amount and token behind a
 * loading dialog. The server reply returns through baseHandler into readMessage, which hides that
 * dialog and toasts any error text.
 */
package com.cq.wsj.beancare.wxapi;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.activity.PayInputActivity;
import com.cq.wsj.beancare.activity.SearchWalletActivity;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * [微信支付页面]
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	//微信API
	private IWXAPI api;
	//TextView
	private TextView message_text,result_text;
	//充值请求回调标志
	private final int REQUEST_RECHARGE_CALLBACK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wx_entry);	//微信支付页面

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new payment result when this
		// existing instance is reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// The views are looked up on every response; this works because setContentView runs in
		// onCreate before any intent is handled.
		result_text=(TextView)findViewById(R.id.wx_recharge_result_text);
		message_text=(TextView)findViewById(R.id.wx_recharge_message_text);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";//支付结果
			String message = "";//提醒消息
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result = "充值成功!";
					// The amount shown is the static total kept by PayInputActivity, the same
					// value Recharge posts to the server.
					message = "微信支付到账"+ PayInputActivity.getTotal_amount()+"元。";
					//通知充值方
					Recharge();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "充值取消!";
					message = "微信支付操作已取消。";
					break;
				case BaseResp.ErrCode.ERR_COMM:
					result = "充值失败，出现错误异常!";
					message = "请联系官方客服解决。";
					break;
				default:
					result = "未知错误!";
					message = "请联系官方客服解决。";
					break;
			}
			result_text.setText(result);
			message_text.setText(message);
		}
	}

    private void Recharge() {
		// Without a logged-in user no request is sent, and the screen closes after the toast.
		if(MainApplication.getLoginUser()==null){
			toast("用户数据异常，充值失败");
			finish();
		}else {
			loaddingDialog.message("正在跳转至结果页面...").show();
			//请求参数
			RequestParams param=new RequestParams();
			param.addBodyParameter("phone", MainApplication.getLoginUser().getPhoneNumber());//手机号
			param.addBodyParameter("money", PayInputActivity.getTotal_amount());//支付总金额
			param.addBodyParameter("app_id","YOUR_APP_ID");
			param.addBodyParameter("access_token",MainApplication.getUserToken());
			// The reply is posted to baseHandler as a message whose what is
			// REQUEST_RECHARGE_CALLBACK, which readMessage picks up.
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.RECHARGE, param, baseHandler, REQUEST_RECHARGE_CALLBACK);
		}
	}

	@Override
	protected void setActionbar() {
		actionbar=new ActionBar(this) {
			@Override
			public View createRightActionView() {
				View v=ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "完成");
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), SearchWalletActivity.class));
					}
				});
				return v;
			}
			@Override
			public View createLeftActionView() {
				View v=ActionbarFactory.createBackBtnAction(getApplicationContext(), apphelper);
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
				View v=ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "充值结果");
				return v;
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
			case REQUEST_RECHARGE_CALLBACK:
				// A ResultData payload needs nothing beyond hiding the dialog; any other object is
				// cast to String and toasted, so the handler must send a String in that case.
				ResultData rd=message.obj instanceof ResultData ? (ResultData) message.obj : null;
				hideLoaddingDialog();
				if(rd==null){
					toast((String)message.obj);
				}
				break;
			default:
				break;
		}
	}
}
