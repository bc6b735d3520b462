/*
 * Lets the logged-in user change their password: onModifyBtnClick validates the three text fields
 * locally, then sends a POST to Action.PASSWORD_MANAGE with the phone number, current password,
 * operationType "1" and the new password. The loading dialog is shown before the request and
 * hidden in both callback paths. On resultCode 0 the new password is written into the login user
 * held by MainApplication and into shared preferences under Const.LOGIN_USER_PASSWORD, and the
 * screen closes. HttpResponseCode maps any other code to a message that is shown as a toast.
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
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText fieldOldPassword;
	private EditText fieldNewPassword;
	private EditText fieldRepeatPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		init();
	}
	
	/**
	 * Binds the three password fields; only the OK button gets this activity as its click listener
	 * here, so onClick only receives modifypassword_ok.
	 */
	private void init() {
		fieldOldPassword = (EditText)findViewById(R.id.modifypassword_old);
		fieldNewPassword = (EditText)findViewById(R.id.modifypassword_new);
		fieldRepeatPassword = (EditText)findViewById(R.id.modifypassword_repeat);
		findViewById(R.id.modifypassword_ok).setOnClickListener(this);
	}

	@Override
	protected void setActionbar() {
		// A back arrow on the left closes the screen and the centre shows a title; the right side
		// stays empty because createRightActionView returns null.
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
				return ActionbarFactory.createTextAction(act, apphelper, "修改密码");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifypassword_ok:
			onModifyBtnClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: each field must be
	 * non-empty, the old password must equal the stored one, and the repeat must equal the new
	 * one. Comparisons are exact, so surrounding spaces count.
	 */
	private void onModifyBtnClick() {
		String oldPassword = fieldOldPassword.getText().toString();
		if (oldPassword.isEmpty()) {
			toast("旧密码不能为空");
			return;
		}
		
		String newPassword = fieldNewPassword.getText().toString();
		if (newPassword.isEmpty()) {
			toast("新密码不能为空");
			return;
		}
		
		String repeatPassword = fieldRepeatPassword.getText().toString();
		if (repeatPassword.isEmpty()) {
			toast("确认密码不能为空");
			return;
		}
		
		if (!oldPassword.equals(MainApplication.getLoginUser().getPassword())) {
			toast("旧密码输入错误");
			return;
		}
		
		if (!repeatPassword.equals(newPassword)) {
			toast("确认密码输入错误");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", MainApplication.getLoginUser().getPhoneNumber());
		// This sends the stored password, which after the check above is equal to what the user
		// typed as the old one.
		params.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
		params.addBodyParameter("operationType", "1");
		params.addBodyParameter("newPassword", newPassword);
		
		loaddingDialog.show();
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.PASSWORD_MANAGE, params, new HttpUtil.CallBack() {
			@Override
			public void success(int resultCode, Object resultData) {
				hideLoaddingDialog();
				// Only 0 is treated as success.
				if (resultCode == 0) {
					toast("密码修改成功");
					String p = fieldNewPassword.getText().toString();
					// The in-memory user and the saved preference are updated together, so a later
					// change on this screen checks the old password against the new value.
					MainApplication.getLoginUser().setPassword(p);
					apphelper.writeSharedPreferences(Const.LOGIN_USER_PASSWORD, p);
					finish();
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
