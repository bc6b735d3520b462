/*
 * Binds this device to an account. The user enters a phone number and password, and the login
 * button's click validates both and starts devBindAsync with the group id and device id. A
 * non-null bind result leads into StudentInfoAsync with the returned uid. That task stores the
 * student in MainApplication, binds push tags and replaces this screen with MainPage. Both tasks
 * share one progress dialog, which stays up across the chain and is dismissed on failure or at the
 * end.
 */
package com.minolio.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.minolio.beans.GetDevBindBean;
import com.minolio.beans.StudentBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.PushTagBind;

public class DevBindActivity extends Activity implements View.OnClickListener {

	private Context mContext = this;

	private TextView devid_tv;

	private EditText fieldPassword;
	private EditText fieldPhoneNumber;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_devbind);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_btn_login).setOnClickListener(this);

		devid_tv = (TextView) findViewById(R.id.devid_tv);
		// The current device id is shown so the user can see which device will be bound.
		devid_tv.setText("当前设备ID\n"+DeviceManager.getDeviceId());

		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在登录");
		dialog.setIndeterminate(false);

		fieldPassword = (EditText) findViewById(R.id.login_field_password);
		fieldPhoneNumber = (EditText) findViewById(R.id.login_field_phonenumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn_login:
			devBindClick();
			break;
		default:
			break;
		}
	}

	private void devBindClick() {
		// 手机号码
		String phoneNumber = fieldPhoneNumber.getText().toString();

		// 密码
		String password = fieldPassword.getText().toString();

		// An empty field stops the process here with a toast, and no request is sent. The phone
		// number is checked first.
		if (ValidationUtil.isNullOrEmpty(phoneNumber)) {
			ToastUtil.show(DevBindActivity.this, "账号不能为空");
			return;
		} else if (ValidationUtil.isNullOrEmpty(password)) {
			ToastUtil.show(DevBindActivity.this, "密码不能为空");
			return;
		} else {
			// The entered values reach the task through its constructor fields, so execute takes
			// no arguments and doInBackground ignores its varargs.
			devBindAsync t = new devBindAsync(phoneNumber, password,
					MainApplication.m_GroupId,
					DeviceManager.getDeviceId());
			t.execute();
		}

	}

	// 设备绑定
	class devBindAsync extends AsyncTask<String, Integer, GetDevBindBean> {
		private String userId;
		private String password;
		private String groupId;
		private String devid;

		public devBindAsync(String _userId, String _password, String _groupId,
				String _devid) {
			userId = _userId;
			password = _password;
			groupId = _groupId;
			devid = _devid;
		}

		// 运行在UI线程中，在调用doInBackground（）之前执行
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected GetDevBindBean doInBackground(String... args) {
			DAOS dao = new DAOS();
			// Runs off the UI thread. A null result is reported as wrong credentials.
			GetDevBindBean loginuser = dao.GetDevBind(userId, password, groupId,
					devid);
			return loginuser;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(GetDevBindBean result) {

			// Success does not dismiss the dialog. The next task's onPreExecute shows it again,
			// and StudentInfoAsync dismisses it when it finishes.
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(mContext, "账号或密码错误", Toast.LENGTH_SHORT)
						.show();
			} else {

				StudentInfoAsync DT = new StudentInfoAsync(result.getUid());
				DT.execute();

			}

		}

	}

	// 获取学生信息
	class StudentInfoAsync extends AsyncTask<String, Integer, StudentBean> {
		private String uid;

		public StudentInfoAsync(String uid) {
			this.uid = uid;
		}

		// 运行在UI线程中，在调用doInBackground（）之前执行
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected StudentBean doInBackground(String... args) {
			DAOS dao = new DAOS();
			// This uses the credentials stored in MainApplication, not the phone number and
			// password entered on this screen. Only the uid comes from the bind result.
			StudentBean dtu = dao.StudentInfo(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId, uid);
			return dtu;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(StudentBean result) {
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(mContext, "获取学生信息失败", Toast.LENGTH_SHORT)
						.show();
			} else {

				// The student is stored app-wide before push tags are bound and MainPage opens.
				MainApplication.m_Student = result;
				// 加载推送标签
				PushTagBind.bind(mContext);

				Intent i = new Intent();
				i.setClass(mContext, MainPage.class);
				startActivity(i);
				// finish removes the bind screen, so pressing back from MainPage does not return
				// to it.
				finish();
			}
		}

	}

}
