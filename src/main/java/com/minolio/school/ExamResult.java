/*
 * Shows one exam's score rows for a student. initData reads the exam id, name, date, content and
 * student id from the intent, fills the header, and starts LoadDataAsync, which calls
 * DAOS.ExamInfo with the exam id and student id. The refresh button reruns the same task. While a
 * load runs, the button is disabled and the spinner shown, and onPostExecute then replaces the
 * adapter contents. A missing id, name or stuid closes the activity at once, and a running load is
 * cancelled in onDestroy.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.adapter.ExamResultAdapter;
import com.minolio.beans.ScoreBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.TimeFormat;

import java.util.List;

public class ExamResult extends Activity {
	
	Button btn_back;
	Button btn_refresh;
	TextView title;
	TextView content_tv;
	TextView name;
	TextView date;
	/**
	 * Exam id and student id are kept as fields so the refresh button can resend the same request.
	 */
	String id;
	String stuId;
	
	ExamResultAdapter listAdapter;
	ListView listView;
	LoadDataAsync loadDataAsync;
	LayoutInflater layoutInflater;
	
	ProgressBar loading;
	FrameLayout emptyView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		
		initData();
	}
	
	void initData(){
		Intent intent = getIntent();

		// "date" and "content" are not required here; when absent, their getString calls return
		// null.
		if (!intent.hasExtra("id") || !intent.hasExtra("name") || !intent.hasExtra("stuid") ) {
			finish();
		} else {
			
			Bundle extras = intent.getExtras();
			
			id = extras.getString("id");
			String strname = extras.getString("name");
			String strdate = extras.getString("date");
			stuId=extras.getString("stuid");
			
				// Must be set before setEmptyView, which inflates through it.
				layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				

			btn_back= (Button)findViewById(R.id.back);
			btn_back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
					return;
				}
				
			});
			
			btn_refresh= (Button)findViewById(R.id.refresh);
			btn_refresh.setText("刷新");
			btn_refresh.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loadDataAsync = new LoadDataAsync();
					loadDataAsync.execute(id,stuId);
					
					return;
				}
				
			});
			
			content_tv=(TextView)findViewById(R.id. content_tv);
			String strcontent = extras.getString("content");
			content_tv.setText(strcontent);
			
			title = (TextView)findViewById(R.id. title);
			// The title shows the logged-in student's name from MainApplication, not a value from
			// the extras.
			title.setText(MainApplication.m_Student.getsName());
			date = (TextView)findViewById(R.id. date);
			// Passes the exam's end time with the full date-time pattern and asks for only the
			// year/month/day part.
			date.setText(TimeFormat.timeStrFormat(strdate, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"));
			name = (TextView)findViewById(R.id. name);
			name.setText(strname);
			
			loading = (ProgressBar)findViewById(R.id.loading);
			listView = (ListView)findViewById(R.id.listview);
		
			setEmptyView(listView);
			
			listAdapter = new ExamResultAdapter(getApplicationContext());
			listView.setAdapter(listAdapter);
			
			loadDataAsync = new LoadDataAsync();
			loadDataAsync.execute(id,stuId);
		}
	}
	
	/**
	 * The empty layout is added to the list's parent and registered with setEmptyView, so that
	 * parent must be a ViewGroup.
	 */
	void setEmptyView(ListView _listView){
		//init the emptyview
		emptyView = (FrameLayout)layoutInflater.inflate(R.layout.listview_empty,null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup)_listView.getParent()).addView(emptyView);
		_listView.setEmptyView(emptyView);
	}
	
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
	
	private class LoadDataAsync extends
			AsyncTask<String, Integer, List<ScoreBean>> {

		@Override
		protected void onPreExecute() {
			// The empty view is hidden during a load so it does not show alongside the spinner.
			emptyView.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			
			// Disabled so repeated taps cannot start overlapping loads; onPostExecute re-enables
			// it.
			btn_refresh.setEnabled(false);
		}

		@Override
		protected List<ScoreBean> doInBackground(
				String... params) {
			
			List<ScoreBean> lst = new DAOS().ExamInfo(
					MainApplication.m_UserName,
					MainApplication.m_PassWord,
					MainApplication.m_GroupId,
					params[0],
					params[1]);

			return lst;
		}

		@Override
		protected void onPostExecute(List<ScoreBean> result) {
			
			// Clears before adding, so a refresh replaces rows instead of duplicating them; an
			// empty result leaves the list empty.
			listAdapter.clearData();
			
			loading.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
			btn_refresh.setEnabled(true);
			
			if (result.size() > 0)
			{
				listAdapter.addViewData(result);
			}
			listAdapter.notifyDataSetChanged();
		}
	}

}
