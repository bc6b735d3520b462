/*
 * Shows one homework entry whose id arrives in the "homeworkid" extra; without that extra the
 * activity closes. initData binds the views and starts LoadDataAsync, which fetches the entry with
 * DAOS.HomeworkInfo using the login fields in MainApplication while a loading overlay is shown. On
 * success the overlay is hidden and the fields are filled. On a null result the overlay stays with
 * an error message instead. A running load is cancelled in onDestroy.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.beans.HomeWorkBean;
import com.minolio.dao.DAOS;

public class HomeWorkInfo extends Activity {
	Button btn_cancel;
	TextView txt_title;
	TextView txt_addtime;
	TextView txt_dotime;
	TextView txt_content;
	RelativeLayout rtl_loading;
	TextView txt_loading;
	ProgressBar prg_loading;
	LoadDataAsync loadDataAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_info);

		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (!intent.hasExtra("homeworkid") ) {
			finish();
		} else {
			
			btn_cancel=(Button)findViewById(R.id.back);
			btn_cancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					finish();
					return;
				}
			});
			txt_title=(TextView)findViewById(R.id.txt_title);
			txt_addtime=(TextView)findViewById(R.id.txt_addtime);
			txt_dotime=(TextView)findViewById(R.id.txt_dotime);
			txt_content=(TextView)findViewById(R.id.txt_content);
			rtl_loading=(RelativeLayout)findViewById(R.id.rtl_loading);
			txt_loading=(TextView)findViewById(R.id.txt_loading);
			prg_loading=(ProgressBar)findViewById(R.id.pgb_loading);
			
			Bundle extras = intent.getExtras();
			String m_homeWorkId = extras.getString("homeworkid");
			
			loadDataAsync = new LoadDataAsync();
			loadDataAsync.execute(m_homeWorkId);
		}
	}
	
	/**
	 * Cancels only while RUNNING; finished or pending tasks are left as they are.
	 */
	private void LoadDataCancel() {
		if (loadDataAsync != null
				&& loadDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadDataAsync.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		LoadDataCancel();
		super.onDestroy();
	}
	
	class LoadDataAsync extends AsyncTask<String, Integer, HomeWorkBean> {
		
		@Override
		protected void onPreExecute() {
			rtl_loading.setVisibility(View.VISIBLE);
			txt_loading.setVisibility(View.VISIBLE);
			prg_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected HomeWorkBean doInBackground(String... params) {
			
			HomeWorkBean homeWork = new DAOS().HomeworkInfo(MainApplication.m_UserName,
					MainApplication.m_PassWord,
					MainApplication.m_GroupId,
					params[0]);

			return homeWork;
		}

		@Override
		protected void onPostExecute(HomeWorkBean result) {
			
			// A null bean is treated as a failed fetch.
			if(result != null){
				rtl_loading.setVisibility(View.GONE);
				txt_loading.setVisibility(View.GONE);
				prg_loading.setVisibility(View.GONE);
				
				txt_title.setText(result.getsTitle());
				
				txt_addtime.setText(result.getAddtime());
				// Joins the two times with "~", so start A and end B become "完成:A~B".
				txt_dotime.setText("完成:" + result.getDtStart() + "~" + result.getDtEnd());
				txt_content.setText("要求:" + result.getsContent());
				
			} else {
				// The spinner is hidden but the overlay and its text stay visible, so the failure
				// message takes the place of the loading indicator.
				rtl_loading.setVisibility(View.VISIBLE);
				txt_loading.setVisibility(View.VISIBLE);
				prg_loading.setVisibility(View.GONE);
				txt_loading.setText("读取作业信息失败");
			}
			
		}
	}

}
