/*
 * Runs the first step of password retrieval: it requests a verification code for the encrypted
 * phone number, shows a one-second countdown on the code button, and then forwards the typed phone
 * number and code to RetrievePassword2Activity. The countdown thread and readMessage share count
 * the same way as on registration. The thread posts each remaining second through baseHandler, and
 * the zero tick resets count to Const.AUTHORCODE_TIME_INTERVAL, the only value that lets
 * getAuthorCode send another request. The code is not checked on this screen; it travels as an
 * intent extra and is first sent to the server by the next screen.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.utils.EncryptionDecryption;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RetrievePassword1Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * 手机号输入框，授权码输入框
	 */
	private EditText fieldPhoneNumber, fieldAuthorCode;

	/**
	 * 发送验证码button
	 */
	private Button btnAuthCode;

	/**
	 * Interrupted in onDestroy; the InterruptedException catch in its loop breaks out, so no more
	 * ticks are posted.
	 */
	private Thread countDownThread;

	/**
	 * 验证码计时
	 */
	private final int COUNT_DOWN = 0x00;
	/**
	 * 验证码计时
	 */
	private int count = Const.AUTHORCODE_TIME_INTERVAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepassword1);
		init();
	}

	/**
	 * 初始化控件数据
	 */
	private void init() {
		fieldPhoneNumber = (EditText) findViewById(R.id.retrieve_field_phone);
		fieldAuthorCode = (EditText) findViewById(R.id.retrieve_field_authorcode);
		btnAuthCode = (Button) findViewById(R.id.retrieve_btn_get_authorcode);
		findViewById(R.id.retrieve_btn_next).setOnClickListener(this);
		btnAuthCode.setOnClickListener(this);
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
				View v = ActionbarFactory.createBackBtnAction(act, apphelper);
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
				return ActionbarFactory.createTextAction(act, apphelper,
						"找回密码");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		// A positive value shows the seconds left. The final 0 restores the label and resets
		// count, so a new request is accepted.
		case COUNT_DOWN:
			if ((Integer) message.obj > 0) {
				btnAuthCode.setText(message.obj + "秒后重新获取");
			} else {
				count = Const.AUTHORCODE_TIME_INTERVAL;
				btnAuthCode.setText(getString(R.string.btn_txt_get_authorcode));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_btn_get_authorcode:
			getAuthorCode();
			break;
		case R.id.retrieve_btn_next:
			next();
			break;
		}
	}

	/**
	 * 点击下一步
	 */
	private void next() {
		String phoneNumber = fieldPhoneNumber.getText().toString();
		String authorCode = fieldAuthorCode.getText().toString();

		// The empty checks compare with "" and report the phone number first. The extra keys
		// phoneNumber and authorCode must match what RetrievePassword2Activity reads in init.
		if (phoneNumber.equals("")) {
			ToastUtil.show(this, "手机号不能为空");
		} else if (authorCode.equals("")) {
			ToastUtil.show(this, "校验码不能为空");
		} else {
			startActivity(new Intent(this, RetrievePassword2Activity.class).putExtra("phoneNumber",
					phoneNumber).putExtra("authorCode", authorCode));
			// finish() removes this step, so back from step two does not return here.
			finish();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthorCode() {
		// count leaves the full interval when the thread first decrements it and returns only
		// after readMessage handles the zero tick, so repeated taps during a countdown get the
		// retry toast.
		if (count != Const.AUTHORCODE_TIME_INTERVAL) {
			ToastUtil.show(this, "请稍后再试");
		} else {
			try {
				String phoneNumber = fieldPhoneNumber.getText().toString();
				if (ValidationUtil.isNullOrEmpty(phoneNumber)) {
					ToastUtil.show(this, "手机号不能为空");
				} else {
					// 验证码等待时间定时器
					countDownThread = new Thread(new Runnable() {
						@Override
						public void run() {
							while (count > -1) {
								int current = count;
								Message msg = new Message();
								msg.what = COUNT_DOWN;
								msg.obj = current;
								baseHandler.sendMessage(msg);
								count--;
								// readMessage resets count after the last tick, so stop here
								if (current == 0) {
									break;
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									break;
								}
							}
						}
					});
					countDownThread.start();

					RequestParams params = new RequestParams();
					EncryptionDecryption ed = new EncryptionDecryption(EncryptionDecryption.KEY);
					phoneNumber = ed.encrypt(phoneNumber);
					// isRegist is "false" here, against "1" on the registration screen, for the
					// same GET_VERIFICATION action.
					params.addBodyParameter("isRegist", "false");
					params.addBodyParameter("phoneNumber", phoneNumber);
					HttpUtil.post(HttpRequest.HttpMethod.POST,
							Action.GET_VERIFICATION,
							params, new HttpUtil.CallBack() {

								@Override
								public void success(int resultCode, Object resultData) {
									// Only a nonzero resultCode is reported, with the server's
									// text or, when resultData is null, HttpResponseCode's message
									// for the code.
									if (resultCode != 0) {
										if (resultData != null) {
											toast(resultData.toString());
										} else {
											toast(HttpResponseCode.getReturnMessage(resultCode));
										}
									}
								}

								@Override
								public void failure(String msg) {
									ToastUtil.show(getApplicationContext(), msg);
								}

							});
				}
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownThread != null && countDownThread.isAlive()) {
			countDownThread.interrupt();
		}
	}
}
