/*
 * Drives the registration screen: the code button starts a one-second countdown thread and asks
 * the server to text a verification code to the encrypted phone number, and the next button
 * submits phone, password and code for registration. The countdown thread and the UI thread share
 * the count field. The thread posts each remaining value through baseHandler, and readMessage
 * relabels the button. On the zero tick readMessage resets count to
 * Const.AUTHORCODE_TIME_INTERVAL, which is the only value that lets a new code request through.
 * After the server accepts the registration, a second account request is fired, the typed
 * credentials go to MainApplication.init, and MainActivity replaces this screen.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.EncryptionDecryption;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelverel.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 发送验证码button
	 */
	private Button btnGetAuthorCode;
	/**
	 * 手机号输入框，授权码输入框，密码输入框
	 */
	private EditText fieldPhoneNumber, fieldAuthorCode, fieldPassword;

	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 * Set on each code request and interrupted in onDestroy; the InterruptedException catch in its
	 * loop breaks out, so no more ticks are posted after the screen is destroyed.
	 */
	private Thread countDownThread;

	/**
	 * 用户类型下拉列表
	 */
	private Spinner userType_spinner;

	/**
	 * Wheel text adapter that shows each string of list through the wheel_item layout and writes
	 * the text into its wheel_item_view text view; the item count is the list size.
	 */
	private class DateTypeAdapter extends AbstractWheelTextAdapter {

		List<String> list;

		protected DateTypeAdapter(Context context, List<String> dataList,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			list = dataList;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with the empty string turns a null entry into the text "null" instead
			// of passing null to the wheel.
			return "" + list.get(index);
		}
	}

	/**
	 * 验证码计时
	 */
	private final int COUNT_DOWN = 0x00;

	/**
	 * 验证码计时
	 */
	private int count = Const.AUTHORCODE_TIME_INTERVAL;

	/**
	 * 购买套餐网络请求回调
	 */
	private final int REQUEST_BUYPACKAGE_CALLBACK = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		btnGetAuthorCode = (Button) findViewById(R.id.regist_btn_get_authorcode);
		btnGetAuthorCode.setOnClickListener(this);
		findViewById(R.id.regist_btn_next).setOnClickListener(this);
		fieldPhoneNumber = (EditText) findViewById(R.id.regist_field_phone);
		fieldAuthorCode = (EditText) findViewById(R.id.regist_field_authorcode);
		fieldPassword = (EditText) findViewById(R.id.regist_field_password);
	}

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(RegistActivity.this) {

			@Override
			public View createRightActionView() {
				return null;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(
						getApplicationContext(), apphelper);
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
				return ActionbarFactory.createTextAction(
						getApplicationContext(), apphelper, "用户注册");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		// Each tick carries the seconds left as an Integer. A positive value shows the wait on the
		// button. The final 0 restores the label and sets count back to the full interval, so
		// getAuthorCode accepts the next request.
		case COUNT_DOWN:
			if ((Integer) message.obj > 0) {
				btnGetAuthorCode.setText(message.obj + "秒后重新获取");
			} else {
				count = Const.AUTHORCODE_TIME_INTERVAL;
				btnGetAuthorCode.setText(getString(R.string.btn_txt_get_authorcode));
			}
			break;
		}
	}

	/** 设置textview的大小 */
	public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
		// Enlarges every text view whose text equals curriteItemText to WHEEL_MAX_TEXT_SIZE and
		// shrinks all the others the adapter holds to WHEEL_MIN_TEXT_SIZE; every entry is cast to
		// TextView.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(Const.WHEEL_MAX_TEXT_SIZE);
			} else {
				textvew.setTextSize(Const.WHEEL_MIN_TEXT_SIZE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn_get_authorcode:
			// 获取验证码
			getAuthorCode();
			break;
		case R.id.regist_btn_next:
			// 下一步操作
			onNextBtnClick();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthorCode() {

		// count leaves the full interval when the thread makes its first decrement and returns to
		// it only after readMessage handles the zero tick, so repeated taps during a countdown get
		// the retry toast.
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
					// Only this request passes the phone number through EncryptionDecryption with
					// its KEY; the registration request in onNextBtnClick sends the typed number
					// unchanged.
					EncryptionDecryption ed1 = new EncryptionDecryption(EncryptionDecryption.KEY);
					phoneNumber = ed1.encrypt(phoneNumber);
					// isRegist is "1" here, while the password-retrieval screen sends "false" to
					// the same GET_VERIFICATION action.
					params.addBodyParameter("isRegist", "1");
					params.addBodyParameter("phoneNumber", phoneNumber);
					HttpUtil.post(HttpRequest.HttpMethod.POST,
							Action.GET_VERIFICATION,
							params, new HttpUtil.CallBack() {
								@Override
								public void success(int resultCode, Object resultData) {
									// A resultCode of 0 shows nothing. Any other code shows the
									// server's resultData text, or the message HttpResponseCode
									// maps to that code when resultData is null.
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

	/**
	 * 点击下一步
	 */
	private void onNextBtnClick() {
		final String phoneNumber = fieldPhoneNumber.getText().toString();
		final String password = fieldPassword.getText().toString();
		String authorCode = fieldAuthorCode.getText().toString();
		// Fields are checked in the order phone, password, code, and only the first one that fails
		// ValidationUtil.isNullOrEmpty is reported.
		if (ValidationUtil.isNullOrEmpty(phoneNumber)) {
			ToastUtil.show(this, "电话号码不能为空");
		} else if (ValidationUtil.isNullOrEmpty(password)) {
			ToastUtil.show(this, "密码不能为空");
		} else if (ValidationUtil.isNullOrEmpty(authorCode)) {
			ToastUtil.show(this, "验证码不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phoneNumber", phoneNumber);
			params.addBodyParameter("password", password);
			params.addBodyParameter("verifyNum", authorCode);
			params.addBodyParameter("user_type", "0");
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.REGIST,
					params, new HttpUtil.CallBack() {

				@Override
				public void success(int resultCode, Object resultData) {
					if (resultCode != 0) {
						if (resultData != null) {
							toast(resultData.toString());
						} else {
							toast(HttpResponseCode.getReturnMessage(resultCode));
						}
					} else {
						// On resultCode 0, a second request posts the same phone number as
						// username, with the password, to REGUSER, with empty nickname and
						// remarks. Its callbacks ignore the outcome, so the screen moves on
						// without waiting for it.
						toast("注册成功");
						RequestParams params = new RequestParams();
						params.addBodyParameter("username", phoneNumber);
						params.addBodyParameter("password", password);
						params.addBodyParameter("nickname", "");
						params.addBodyParameter("userremarks", "");
						HttpUtil.post(HttpRequest.HttpMethod.POST, Action.REGUSER, params,
								new HttpUtil.CallBack() {

									@Override
									public void success(int resultCode, Object resultData) {
									}

									@Override
									public void failure(String msg) {
									}
		
								});
						// The User handed to MainApplication.init is built from the field texts
						// read again here, not from the server reply. finish() then removes this
						// screen, so back from MainActivity does not return to registration.
						User user = new User();
						user.setPassword(fieldPassword.getText().toString());
						user.setPhoneNumber(fieldPhoneNumber.getText().toString());
						MainApplication.init(user);
						Intent intent = new Intent(RegistActivity.this, MainActivity.class);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownThread != null && countDownThread.isAlive()) {
			countDownThread.interrupt();
		}
	}
}
