/*
 * Collects a phone number and password, posts them to the login action and, on success, builds the
 * logged-in User, starts a separate login-time request, initialises the application session and
 * opens MainActivity. The login reply arrives through an HttpUtil.CallBack. The login-time reply
 * comes back through baseHandler as a Message tagged GET_LOGIN_TIME_CALLBACK, which readMessage
 * passes to RequestLoginTimeCallback. The static instance lets MainActivity finish this screen
 * once it starts.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.bugly.beta.Beta;

public class LoginActivity extends BaseActivity 
  implements View.OnClickListener{
	private EditText fieldPassword;
	private EditText fieldPhoneNumber;
	
	private String phoneNumber;
	private String password;
	private CheckBox cbxRemenberMe;
	
	/**
	 * Holds the most recently created LoginActivity; MainActivity.onCreate finishes the screen
	 * through this reference, so going back from the main screen does not return here.
	 */
	public static LoginActivity instance;
	
	/**
	 * Message.what codes passed to HttpUtil.post, so that replies delivered through baseHandler
	 * can be told apart in readMessage.
	 */
	private final int GET_LOGIN_TIME_CALLBACK = 0;
	private final int REQUEST_VERSION = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
		
		fieldPassword = (EditText)findViewById(R.id.login_field_password);
		fieldPhoneNumber = (EditText)findViewById(R.id.login_field_phonenumber);
		cbxRemenberMe = (CheckBox)findViewById(R.id.login_cbx_remenberme);
		
    Beta.checkUpgrade(false, false);
	}
	@Override
	protected void setActionbar() {
	
	}
	@Override
	protected void readMessage(Message message) {
		switch(message.what){
		case GET_LOGIN_TIME_CALLBACK:
			Result r = (Result)message.obj;
			// A null Result is dropped without any message, so a failed login-time request leaves
			// the stored login time unchanged.
			if(r!=null)
				RequestLoginTimeCallback(r.getResultCode(), r.getData());
			break;
		}
	}
	
	private void checkVersion(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("packageName", this.getPackageName());
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.APK_ACTION, 
				params, baseHandler, REQUEST_VERSION);
	}
	
	/**
	 * Code 0 stores the data's string form as the login time, 15 clears it, and 100 only shows a
	 * toast; any other code leaves the stored value as it was.
	 */
	private void RequestLoginTimeCallback(int ResultCode,Object data){
		if(ResultCode == 100){
			toast("用户不存在");
		}else if(ResultCode == 15){
			//没有绑定设备
			MainApplication.setLogintime(null);
		}
		else if(ResultCode == 0){
			MainApplication.setLogintime(data.toString());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn_login:{
				onLoginBtnClick();
				break;
			}case R.id.login_regist:{
				startActivity(new Intent(this,RegistActivity.class));
				break;
			}case R.id.login_forget_password:{
				startActivity(new Intent(this,RetrievePassword1Activity.class));
				break;
			}
		}
	}
	
	private void onLoginBtnClick(){
		// Kept in fields rather than locals because the asynchronous login callback and
		// requestLoginTime read them after this method has returned.
		phoneNumber = fieldPhoneNumber.getText().toString();
		password = fieldPassword.getText().toString();
		if(ValidationUtil.isNullOrEmpty(phoneNumber))
			ToastUtil.show(this, "电话号码不能为空");
		else if(ValidationUtil.isNullOrEmpty(password))
			ToastUtil.show(this, "登录密码不能为空");
		else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("phoneNumber", phoneNumber);
			params.addBodyParameter("password", password);
			// The dialog is shown before the request, and both the success and failure callbacks
			// hide it.
			loaddingDialog.message("登录中,请稍后...").show();
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.LOGIN,
					params, new HttpUtil.CallBack() {
						@Override
						public void success(int resultCode, Object resultData) {
							hideLoaddingDialog();
							// On a nonzero code the server's own message is preferred; only when
							// no data comes back is the text looked up from the code.
							if(resultCode!=0){
								if(resultData!=null)
									toast(resultData.toString());
								else
									toast(HttpResponseCode.getReturnMessage(resultCode));
							}else{
								User user = JacksonUtil.objectToBean(resultData, User.class);
								// The entered password and phone number are set on the user
								// because MainActivity later reads them from the logged-in user,
								// for example to request the head photo.
								user.setPassword(password);
								user.setPhoneNumber(phoneNumber);
								// requestLoginTime reads the phoneNumber field, and its reply
								// arrives later through baseHandler, independently of the
								// navigation below.
								requestLoginTime();
								MainApplication.init(user);
								// When remember-me is unchecked, the stored phone and password
								// entries are removed; when it is checked, they are left
								// untouched.
								if(!cbxRemenberMe.isChecked()){
									apphelper.removeSharedPreferences(Const.LOGIN_USER_PHONENUMBER);
									apphelper.removeSharedPreferences(Const.LOGIN_USER_PASSWORD);
								}
								Intent intent = new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent);
							}
						}
						@Override
						public void failure(String msg) {
							hideLoaddingDialog();
							ToastUtil.show(getApplicationContext(), msg);
						}
					});
		}
	}
	
	private void requestLoginTime() {
		RequestParams params = new RequestParams();
		// The query is built by hand: loginName, plus t, a 14-digit timestamp in yyyyMMddHHmmss
		// form that changes every second. The GET request carries no body parameters.
		String action = Action.GET_LOGIN_TIME+"?loginName="+phoneNumber
				+"&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, baseHandler, GET_LOGIN_TIME_CALLBACK);
	}
}
