/*
 * Shows a student's card-log records as a paged list, fetched through DAOS.ECLList on background
 * threads using the card ID of MainApplication.m_Student. LoadDataAsync reloads from page 1 and
 * replaces the adapter contents, while LoadMoreDataAsync appends the page held in the shared page
 * counter. Pull-down and the refresh button start a reload; pull-up and the footer view start a
 * load-more. After each task finishes, both post rl after 1.5 seconds to end the pull-to-refresh
 * indicator. onDestroy cancels whichever task is still running.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.minolio.adapter.CartLogAdapter;
import com.minolio.beans.CartLogBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;

import java.util.List;

public class StudentDakaInfo extends Activity {
	Button btn_cancel, btn_query;
	TextView txt_title;
	ListView listView;
	LayoutInflater layoutInflater;
	CartLogAdapter listAdapter;
	View loadMoreView;
	TextView txt_load_more;
	/**
	 * Next page number to request, starting at 1; set to 2 after a reload returns rows, then
	 * incremented by each non-empty load-more.
	 */
	int page = 1;
	LoadMoreDataAsync loadMoreDataAsync;
	LoadDataAsync loadDataAsync;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_daka_info);
		mContext=this;
		initData();
	}

	ProgressBar pgb_loading_more;
	FrameLayout emptyView;
	FrameLayout loading;
	private PullToRefreshScrollView pscroll;
	SlidingDrawer sliding;

	void initData() {
		// Without the "stuid" extra the activity closes at once and no views or listeners are set
		// up.
		if (!getIntent().hasExtra("stuid")) {
			finish();
		} else {
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			btn_cancel = (Button) findViewById(R.id.back);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pscroll=(PullToRefreshScrollView) findViewById(R.id.pscroll);
			pscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Makes LoadDataAsync skip the full-screen loading overlay. Nothing resets it,
					// so later button reloads also skip the overlay.
					ispull=true;
					page=1;
					loadDataAsync=new LoadDataAsync();
					loadDataAsync.execute(MainApplication.m_Student.getECardID(), String.valueOf(page), "");
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					ispull=true;
					// page is not reset here, so this asks for the next page after the rows
					// already shown.
					loadMoreDataAsync=new LoadMoreDataAsync();
					loadMoreDataAsync.execute(MainApplication.m_Student.getECardID(), String.valueOf(page), "");
				}
			});

			txt_title = (TextView) findViewById(R.id.title);
			txt_title.setText("考勤查询");
			btn_query = (Button) findViewById(R.id.refresh);
			btn_query.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					page = 1;
					loadDataAsync = new LoadDataAsync();
					loadDataAsync.execute(MainApplication.m_Student.getECardID(), String.valueOf(page), "");

				}
			});
			sliding=(SlidingDrawer) findViewById(R.id.sliding);
			sliding.open();
			loading=(FrameLayout) findViewById(R.id.loading);
			listView = (ListView) findViewById(R.id.listview);
			listView.setDivider(null);
			loadMoreView = layoutInflater.inflate(R.layout.part_loadmord, null);
			txt_load_more = (TextView) loadMoreView.findViewById(R.id.loadMore);
			pgb_loading_more = (ProgressBar) loadMoreView.findViewById(R.id.loadMorePgb);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
			setEmptyView(listView);
			// Adding the footer before setAdapter matters on older Android versions, which only
			// accept footers added before an adapter is set.
			listView.addFooterView(loadMoreView);
			listAdapter = new CartLogAdapter(getApplicationContext());
			listView.setAdapter(listAdapter);
			loadMoreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMoreDataAsync = new LoadMoreDataAsync();
					loadMoreDataAsync.execute(MainApplication.m_Student.getECardID(), String.valueOf(page), "");
				}
			});
			loadDataAsync = new LoadDataAsync();
			loadDataAsync.execute(MainApplication.m_Student.getECardID(), String.valueOf(page), "");
		}
	}

	/**
	 * Inflates the empty-state view with no parent and gives it match-parent size; the ListView
	 * switches its visibility by whether the adapter is empty.
	 */
	void setEmptyView(ListView _listView) {
		emptyView=(FrameLayout) layoutInflater.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		_listView.setEmptyView(emptyView);
	}

	/**
	 * Only a RUNNING task is cancelled. cancel(true) interrupts the background thread and skips
	 * onPostExecute, so views are not touched after destroy.
	 */
	private void LoadDataCancel() {
		if (loadDataAsync != null && loadDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadDataAsync.cancel(true);
		}
	}

	private void LoadMoreDataCancel() {
		if (loadMoreDataAsync != null && loadMoreDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadMoreDataAsync.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		LoadDataCancel();
		LoadMoreDataCancel();
		super.onDestroy();
	}

	/**
	 * Appends one page to the list. The params are the card ID, the page number and an empty third
	 * argument.
	 */
	class LoadMoreDataAsync extends AsyncTask<String, Integer, List<CartLogBean>> {
		@Override
		protected void onPreExecute() {
			// Disabling the button and the footer blocks a second request for the same page while
			// this one runs.
			btn_query.setClickable(false);
			loadMoreView.setClickable(false);
			pgb_loading_more.setVisibility(View.VISIBLE);
			txt_load_more.setVisibility(View.INVISIBLE);

		}

		@Override
		protected List<CartLogBean> doInBackground(String... params) {
			DAOS dao = new DAOS();
			List<CartLogBean> lst = dao.ECLList(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId, params[0],
					params[1], params[2]);
			return lst;
		}

		@Override
		protected void onPostExecute(List<CartLogBean> result) {
			btn_query.setClickable(true);
			loadMoreView.setClickable(true);
			pgb_loading_more.setVisibility(View.INVISIBLE);
			txt_load_more.setVisibility(View.VISIBLE);
			// page advances only when rows arrive. For example, a request for page 2 that returns
			// rows makes the next request ask for page 3.
			if (result.size() > 0) {
				page++;
				listAdapter.addViewData(result);
			}

			if (result.size() >= MyConstant.PageNum) {
				loadMoreView.setVisibility(View.VISIBLE);
			}
			// A short page means no more records, so the footer is hidden and a toast is shown. If
			// PageNum were 10, 10 rows keep the footer and 4 rows hide it.
			if (result.size() <= 0 | result.size() < MyConstant.PageNum) {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "记录已经获取完毕", Toast.LENGTH_SHORT).show();
			}
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl,1500);
		}
	}

	private boolean ispull;
	private Handler handler=new Handler();
	/**
	 * Shared by both tasks to end the refresh animation after the delay.
	 */
	private Runnable rl=new Runnable() {

		@Override
		public void run() {
			pscroll.onRefreshComplete();
		}
	};
	private Context mContext;
	class LoadDataAsync extends AsyncTask<String, Integer, List<CartLogBean>> {

		@Override
		protected void onPreExecute() {
			btn_query.setClickable(false);
			if(!ispull){
				loading.setVisibility(View.VISIBLE);
			}
			// The footer is removed before each reload and added back only when the new first page
			// is full.
			listView.removeFooterView(loadMoreView);
			emptyView.setVisibility(View.GONE);
		}

		@Override
		protected List<CartLogBean> doInBackground(String... params) {
			DAOS dao = new DAOS();
			List<CartLogBean> lst = dao.ECLList(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId, params[0],
					params[1], params[2]);
			return lst;
		}

		@Override
		protected void onPostExecute(List<CartLogBean> result) {
			// Clearing the adapter first makes a reload replace the list rather than add to it.
			listAdapter.clearData();
			btn_query.setClickable(true);
			loading.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (result.size() > 0) {
				// Page 1 has just loaded, so the next load-more asks for page 2.
				page = 2;
				listAdapter.addViewData(result);
			}
			// A full first page turns on pull-up too, which lets the user load more by pulling.
			if (result.size() >= MyConstant.PageNum) {
				loadMoreView.setVisibility(View.VISIBLE);
				listView.addFooterView(loadMoreView);
				pscroll.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// With no rows, only pull-down stays enabled. A partial, non-empty page leaves the
			// mode and the footer as they were.
			if (result.size() <= 0) {
				loadMoreView.setVisibility(View.GONE);
				pscroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl,1500);
		}
	}
}
