/*
 * Shows the logged-in student's profile held in MainApplication.m_Student and refreshes it from
 * the server when the screen opens and on each pull-to-refresh. StudentInfoAsync asks
 * dao.StudentInfo for the student whose ID is already in m_Student, stores a non-null result back
 * into m_Student and then calls setData to fill the labels and photo. A null result only shows a
 * toast and keeps the old values.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.minolio.beans.StudentBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.Tools;
import com.minolio.view.RoundImageView;

public class PersonInfo extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	private Button back;
	private Context mContext;
	private BitmapUtils mBitmapUtils;

	private TextView txt_title;
	private TextView txt_title_sex;
	private TextView txt_title_userid;
	private TextView txt_title_money1;
	private TextView txt_title_money2;
	private TextView txt_title_money3;
	private PullToRefreshScrollView mScrollView;

	private RoundImageView userimg;
	private TextView txt_sex;
	private TextView txt_userid;
	private TextView txt_momey1;
	private TextView txt_momey2;
	private TextView txt_momey3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);

		initView();
		new StudentInfoAsync().execute();
	}

	private void initView() {
		mContext = this;
		// BitmapUtils is built with mContext, so mContext has to be set on the line before.
		mBitmapUtils = new BitmapUtils(mContext);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);

		userimg = (RoundImageView) findViewById(R.id.userimg);

		txt_title = (TextView) findViewById(R.id.title);
		txt_title_sex = (TextView) findViewById(R.id.sextitle);
		txt_title_userid = (TextView) findViewById(R.id.useridtitle);
		txt_title_money1 = (TextView) findViewById(R.id.moneytitle1);
		txt_title_money2 = (TextView) findViewById(R.id.moneytitle2);
		txt_title_money3 = (TextView) findViewById(R.id.moneytitle3);

		txt_sex = (TextView) findViewById(R.id.sex);
		txt_userid = (TextView) findViewById(R.id.userid);
		txt_momey1 = (TextView) findViewById(R.id.money1);
		txt_momey2 = (TextView) findViewById(R.id.money2);
		txt_momey3 = (TextView) findViewById(R.id.money3);

	}

	/**
	 * The headings are written here rather than in initView, so they only appear after a
	 * successful load.
	 */
	private void setData() {
		txt_title.setText("个人信息");
		txt_title_sex.setText("性别");
		txt_title_userid.setText("帐号");
		txt_title_money1.setText("学生");
		txt_title_money2.setText("学号");
		txt_title_money3.setText("卡号");

		txt_sex.setText(MainApplication.m_Student.getSex());
		txt_userid.setText(MainApplication.m_Student.getID());
		txt_momey1.setText(MainApplication.m_Student.getsName());
		txt_momey2.setText(MainApplication.m_Student.getStuID());
		txt_momey3.setText(MainApplication.m_Student.getECardID());

		// The photo is only loaded for a non-empty path; every ".." is removed before the path is
		// appended to the fixed host prefix, so "../img/a.jpg" becomes "/img/a.jpg".
		if (!Tools.isEmpty(MainApplication.m_Student.getsPhoto())) {
			mBitmapUtils.display(userimg, "http://school.example"
					+ MainApplication.m_Student.getsPhoto().replace("..", ""));
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull starts a new task, and earlier ones are not cancelled.
		new StudentInfoAsync().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	class StudentInfoAsync extends AsyncTask<String, Integer, StudentBean> {

		@Override
		protected StudentBean doInBackground(String... args) {

			DAOS dao = new DAOS();
			// Needs MainApplication.m_Student set before this screen opens, since its ID picks
			// which student to fetch.
			StudentBean beans = dao.StudentInfo(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					MainApplication.m_Student.getID());
			return beans;

		}

		@Override
		protected void onPostExecute(StudentBean result) {
			// Called before the null check, so the pull indicator stops whether the load worked or
			// not, including after the first load from onCreate.
			mScrollView.onRefreshComplete();
			if (result == null) {
				Toast.makeText(mContext, "获取学生信息失败", Toast.LENGTH_SHORT).show();
			} else {
				MainApplication.m_Student = result;
				setData();
			}
		}

	}

}
