/*
 * Shows the current student's exams as a paged list. LoadExamDataAsync fetches page 1 at startup
 * and on pull-down, and replaces the adapter contents. LoadExamMoreDataAsync appends the page held
 * in the shared page counter each time the footer row is tapped. Both tasks send the login fields
 * from MainApplication and end by posting rl, which stops the pull-to-refresh indicator 1.5 s
 * later. The footer is shown only after a full page arrives, tapping an exam opens ExamResult with
 * its details, and running tasks are cancelled in onDestroy.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.minolio.adapter.ExamsAdapter;
import com.minolio.beans.ExamBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;
import com.minolio.view.NoScrollListView;

import java.util.List;

public class Exam extends Activity {
	private Context mContext;
	
	Button btn_back;

	TextView txt_title;
	TextView txt_stuId;
	TextView txt_stuSex;

	/**
	 * Number of the next page the footer will fetch. The first load sets it to 2 once it gets
	 * rows, and each non-empty extra page adds one.
	 */
	int page = 1;
	LoadExamDataAsync loadExamDataAsync;
	LoadExamMoreDataAsync loadExamMoreDataAsync;
	ExamsAdapter listAdapter;
	NoScrollListView listView;
	LayoutInflater layoutInflater;
	View loadMoreView;
	TextView txt_load_more;
	ProgressBar pgb_loading_more;
	FrameLayout emptyView;
	ProgressBar loading;
	private PullToRefreshScrollView pscroll;
	private boolean ispull;
	
	private Handler handler = new Handler();
	/**
	 * Ends the pull-to-refresh animation; either task posts it with a 1500 ms delay when it
	 * finishes.
	 */
	private Runnable rl = new Runnable() {
		@Override
		public void run() {

			pscroll.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		
		mContext = this;
		
		initData();
	}
	
	void initData(){
		Intent intent = getIntent();
		// Only the presence of "stuid" is checked; requests use the student held in
		// MainApplication.m_Student.
		if (!intent.hasExtra("stuid")) {
			finish();
		} else {
			
			pscroll=(PullToRefreshScrollView)findViewById(R.id.pscroll);
			// Pull-down resets page to 1 and reruns the first-page load; pull-up does nothing.
			pscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					ispull=true;
					page=1;
					loadExamDataAsync = new LoadExamDataAsync();
					loadExamDataAsync.execute();

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					
				}
				
			});
			
			// The inflater must exist before setEmptyView below, which inflates through it.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadMoreView = layoutInflater.inflate(R.layout.part_loadmord, null);
			txt_load_more = (TextView) loadMoreView.findViewById(R.id.loadMore);
			pgb_loading_more = (ProgressBar) loadMoreView
					.findViewById(R.id.loadMorePgb);

			
			btn_back= (Button)findViewById(R.id.back);
			btn_back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
					return;
				}
			});
			txt_title = (TextView)findViewById(R.id. title);
			txt_title.setText("成绩查询");
			
			listView = (NoScrollListView)findViewById(R.id.listview);
		
			setEmptyView(listView);
			// The footer is added here, but LoadExamDataAsync.onPreExecute removes it again and
			// re-adds it only when a full page arrives.
			listView.addFooterView(loadMoreView);
			listAdapter = new ExamsAdapter(mContext,this);
			listView.setAdapter(listAdapter);
		
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer row sits at position getCount(), so taps on it are ignored here
					// and handled by its own click listener instead.
					if (position >= listAdapter.getCount()) return;
					ExamBean exam = (ExamBean) listAdapter.getItem(position);
					
					Intent it = new Intent(getApplicationContext(), ExamResult.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", exam.getId());
					bundle.putString("name", exam.getsName());
					bundle.putString("date", exam.getDateEnd());
					bundle.putString("content", exam.getsIntro());
					// The student id sent on comes from the global student, not from this
					// activity's intent extra.
					bundle.putString("stuid", MainApplication.m_Student.getID());

					it.putExtras(bundle);
					startActivity(it);
					
				}
			});
			
			loadMoreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					loadExamMoreDataAsync = new LoadExamMoreDataAsync();
					// The page is passed as text, so page 2 is sent as "2".
					loadExamMoreDataAsync.execute(MainApplication.m_Student.getCID(),String.valueOf(page));
				}
			});

			loading = (ProgressBar)findViewById(R.id.loading);
			
			loadExamDataAsync = new LoadExamDataAsync();
			loadExamDataAsync.execute();
			
		}
	}
	
	/**
	 * Adds the inflated empty layout as a sibling of the list, so the list's parent must be a
	 * ViewGroup and layoutInflater must already be set.
	 */
	void setEmptyView(ListView _listView){
		//init the emptyview
		emptyView = (FrameLayout)layoutInflater.inflate(R.layout.listview_empty,null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup)_listView.getParent()).addView(emptyView);
		_listView.setEmptyView(emptyView);
	}
	
	/**
	 * Cancels only a task in RUNNING state; pending or finished tasks are left alone.
	 */
	private void LoadExamDataCancel() {
		if (loadExamDataAsync != null
				&& loadExamDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadExamDataAsync.cancel(true);
		}
	}

	private void LoadExamMoreDataCancel() {
		if (loadExamMoreDataAsync != null
				&& loadExamMoreDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadExamMoreDataAsync.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		LoadExamDataCancel();
		LoadExamMoreDataCancel();
		super.onDestroy();
	}
	
	
	private class LoadExamMoreDataAsync extends
			AsyncTask<String, Integer, List<ExamBean>> {

		@Override
		protected void onPreExecute() {
			
			// Disabling the footer while fetching keeps a second tap from starting another request
			// for the same page.
			loadMoreView.setClickable(false);
			pgb_loading_more.setVisibility(View.VISIBLE);
			txt_load_more.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<ExamBean> doInBackground(
				String... params) {
			
			List<ExamBean> lst = new DAOS().ExamList(
					MainApplication.m_UserName,
					MainApplication.m_PassWord,
					MainApplication.m_GroupId,
					params[0],
					params[1],
					""
					);

			return lst;
		}

		@Override
		protected void onPostExecute(List<ExamBean> result) {
			
			loadMoreView.setClickable(true);
			pgb_loading_more.setVisibility(View.INVISIBLE);
			txt_load_more.setVisibility(View.VISIBLE);

			// Trace with PageNum as N: a full page of N rows bumps page from 2 to 3 and keeps the
			// footer. One to N-1 rows also bumps page, but hides the footer and shows a toast
			// saying everything has been fetched. Zero rows hides the footer and shows the toast
			// without changing page.
			if (result.size() > 0)
			{
				page++;
				listAdapter.addViewData(result);
			}
			
			if(result.size() >= MyConstant.PageNum){
				loadMoreView.setVisibility(View.VISIBLE);
			}
			
			if(result.size() <= 0 | result.size() < MyConstant.PageNum){
				
				loadMoreView.setVisibility(View.GONE);
				
				Toast.makeText(getApplicationContext(), "信息已经拉取完", Toast.LENGTH_SHORT).show();
			}
			
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl, 1500);
		}
	}

	private class LoadExamDataAsync extends
			AsyncTask<String, Integer, List<ExamBean>> {

		@Override
		protected void onPreExecute() {
			// The footer is removed up front so it appears again only if the new first page is
			// full.
			listView.removeFooterView(loadMoreView);
		}

		@Override
		protected List<ExamBean> doInBackground(
				String... params) {
			// Always requests page "1" for the global student; any execute() arguments are
			// ignored.
			List<ExamBean> lst = new DAOS().ExamList(
					MainApplication.m_UserName,
					MainApplication.m_PassWord,
					MainApplication.m_GroupId,
					MainApplication.m_Student.getCID(),
					"1",
					""
					);
			return lst;
		}
		
		@Override
		protected void onPostExecute(List<ExamBean> result) {
			
			// Old rows are cleared before the new first page is added, so a pull-down replaces the
			// list rather than appending to it.
			listAdapter.clearData();
							
			loading.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if(result.size()>0)
			{
				// Page 1 is now shown, so the next footer tap asks for page 2.
				page=2;
				listAdapter.addViewData(result);	
			}
			// A full first page means more may exist, so the footer is re-added. With fewer rows
			// it stays removed from onPreExecute.
			if(result.size() >= MyConstant.PageNum){
				loadMoreView.setVisibility(View.VISIBLE);
				listView.addFooterView(loadMoreView);
			}
			
			if(result.size()<=0){
				
				loadMoreView.setVisibility(View.GONE);
				listView.removeFooterView(loadMoreView);
			}
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl, 1500);
		}
	}
}
