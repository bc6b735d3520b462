/*
 * Runs the second step of password retrieval: it takes the phone number and verification code
 * passed by RetrievePassword1Activity and sends them with a confirmed new password to the
 * password-management action. On success it logs in with the new password. The two requests are
 * chained, so the login in requestUser is only sent from the success callback of the change. A
 * successful login turns the server reply into a User, fills in the phone number and new password,
 * hands it to MainApplication.init and replaces this screen with MainActivity.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RetrievePassword2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * 新密码输入框、确认密码输入框
	 */
	private EditText fieldNewPassword, fieldRepeatPassword;

	/**
	 * 手机，短信验证码
	 */
	private String phoneNumber, authorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepassword2);
		init();
	}

	/**
	 * 初始化控件数据
	 */
	private void init() {
		fieldNewPassword = (EditText) findViewById(R.id.retrieve_field_new);
		fieldRepeatPassword = (EditText) findViewById(R.id.retrieve_field_repeat);
		findViewById(R.id.retrieve_btn_ok).setOnClickListener(this);

		// The extras are read by the keys RetrievePassword1Activity writes; getStringExtra yields
		// null for a key that is absent.
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		authorCode = intent.getStringExtra("authorCode");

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
				return ActionbarFactory.createTextAction(act, apphelper, "找回密码");
			}
		};
	}

	/**
	 * This screen posts no messages to baseHandler, so there is nothing to handle.
	 */
	@Override
	protected void readMessage(Message message) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_btn_ok:
			onOkBtnClick();
			break;
		}
	}

	/**
	 * 密码确认
	 */
	private void onOkBtnClick() {
		String newPassword = fieldNewPassword.getText().toString();
		String repeatPassword = fieldRepeatPassword.getText().toString();
		// The checks run in order: new password empty, confirmation empty, then mismatch. For
		// example, "abc" and "abd" pass the first two checks and stop at the mismatch toast.
		if (newPassword.equals("")) {
			toast("新密码不能为空");
		} else if (repeatPassword.equals("")) {
			toast("确认密码不能为空");
		} else if (!newPassword.equals(repeatPassword)) {
			toast("确认密码输入错误");
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("phoneNumber", phoneNumber);
			params.addBodyParameter("newPassword", newPassword);
			params.addBodyParameter("operationType", "2");
			params.addBodyParameter("verifyNum", authorCode);
			// The loading dialog is hidden first in both callbacks, so it closes whether the
			// change succeeds, is refused or fails.
			loaddingDialog.show();
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.PASSWORD_MANAGE,
					params, new HttpUtil.CallBack() {
						@Override
						public void success(int resultCode, Object resultData) {
							hideLoaddingDialog();
							// Only resultCode 0 moves on to the login. Other codes show
							// HttpResponseCode's message and ignore resultData.
							if (resultCode == 0) {
								requestUser();
							} else {
								toast(HttpResponseCode.getReturnMessage(resultCode));
							}
						}

						@Override
						public void failure(String msg) {
							hideLoaddingDialog();
							toast(msg);
						}

					});
		}
	}

	/**
	 * 登陆
	 */
	private void requestUser() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", phoneNumber);
		// The password is read again from the field rather than passed in, so it is the text
		// present when the change reply arrives.
		params.addBodyParameter("password", fieldNewPassword.getText().toString());
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.LOGIN, params,
				new HttpUtil.CallBack() {
			@Override
			public void success(int resultCode, Object resultData) {
				if (resultCode != 0) {
					if (resultData != null) {
						toast(resultData.toString());
					} else {
						toast(HttpResponseCode.getReturnMessage(resultCode));
					}
				} else {
					// The User comes from the login reply via JacksonUtil. Its password and phone
					// number are then overwritten with the values used for this login before it is
					// handed to MainApplication.init.
					User user = JacksonUtil.objectToBean(resultData, User.class);
					user.setPassword(fieldNewPassword.getText().toString());
					user.setPhoneNumber(phoneNumber);
					MainApplication.init(user);
					Intent intent = new Intent(RetrievePassword2Activity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void failure(String msg) {
				ToastUtil.show(getApplicationContext(), msg);
			}

		});
	}
}
