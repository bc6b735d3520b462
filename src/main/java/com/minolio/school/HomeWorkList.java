/*
 * Shows a paged list of homework entries for the current student in a pull-to-refresh list, and
 * opens a detail screen for a tapped entry. Two AsyncTasks fetch pages through DAOS.HomeworkList
 * using the credentials and student held in MainApplication. LoadDataAsync replaces the list
 * starting from page 1, while LoadMoreDataAsync appends the page held in the shared page counter.
 * Both tasks update the page counter, the adapter, the load-more footer and the list mode on the
 * UI thread when they finish. onResume reloads from page 1 on every return to the screen, and
 * onDestroy cancels any task that is still running.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minolio.adapter.HomeWorkAdapter;
import com.minolio.beans.HomeWorkBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkList extends Activity {
	DAOS dao;
	Button btn_cancel, btn_refresh;
	TextView txt_title;
	LoadDataAsync loadDataAsync;
	LoadMoreDataAsync loadMoreDataAsync;
	LayoutInflater layoutInflater;
	PullToRefreshListView listView;
	HomeWorkAdapter listAdapter;
	View loadMoreView;
	TextView txt_load_more;
	ProgressBar pgb_loading_more;
	/**
	 * Next page number to request. A full reload resets it to 1, a non-empty first page sets it to
	 * 2, and each non-empty append adds 1. For example, a first load that returns entries leaves
	 * it at 2, and a successful pull-up then fetches page 2 and leaves it at 3.
	 */
	int page = 1;
	FrameLayout emptyView;
	RelativeLayout loading, tab2, tab3, tab4, tab1;
	/**
	 * Set by both pull gestures so that LoadDataAsync skips the full-screen loading overlay and
	 * only the pull indicator shows.
	 */
	private boolean ispull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_list);
		initData();
	}

	/**
	 * Must run after setContentView because every findViewById here depends on the inflated
	 * layout. The inflater is fetched first because setEmptyView and the footer inflation both use
	 * it.
	 */
	void initData() {
		dao = new DAOS();
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btn_cancel = (Button) findViewById(R.id.back);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("家庭作业");
		btn_refresh = (Button) findViewById(R.id.refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				loadDataAsync = new LoadDataAsync();
				loadDataAsync.execute(String.valueOf(page));
			}
		});
		loadMoreView = layoutInflater.inflate(R.layout.part_loadmord, null);
		txt_load_more = (TextView) loadMoreView.findViewById(R.id.loadMore);
		pgb_loading_more = (ProgressBar) loadMoreView.findViewById(R.id.loadMorePgb);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listAdapter = new HomeWorkAdapter(this);
		// setEmptyView inserts the empty view into the list's parent, so the list must already be
		// part of the layout.
		setEmptyView(listView);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ispull = true;
				page = 1;
				loadDataAsync = new LoadDataAsync();
				loadDataAsync.execute(String.valueOf(page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike pull-down, this keeps the current page value so the fetch continues after
				// the last loaded page.
				ispull = true;
				loadMoreDataAsync = new LoadMoreDataAsync();
				loadMoreDataAsync.execute(String.valueOf(page));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first position
				HomeWorkBean saHomeWork = (HomeWorkBean) listAdapter.getItem(position - 1);
				Intent intent = new Intent(getApplicationContext(), HomeWorkInfo.class);
				Bundle bundle = new Bundle();
				// Only the entry ID is passed; the detail screen receives it under the key
				// "homeworkid".
				bundle.putString("homeworkid", saHomeWork.getID());

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDataAsync = new LoadMoreDataAsync();
				loadMoreDataAsync.execute(String.valueOf(page));
			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here makes the reload after returning from another screen start over, so later
		// appends continue from page 2.
		page = 1;
		loadDataAsync = new LoadDataAsync();
		loadDataAsync.execute(String.valueOf(page));
	}

	/**
	 * Inflates the empty layout, adds it to the list's parent so it is on screen, and registers it
	 * so the list shows or hides it based on the adapter contents. Requires _listView to already
	 * have a ViewGroup parent.
	 */
	void setEmptyView(PullToRefreshListView _listView) {
		emptyView = (FrameLayout) layoutInflater.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) _listView.getParent()).addView(emptyView);
		_listView.setEmptyView(emptyView);
	}

	private Handler handler = new Handler();
	/**
	 * Ends the pull-to-refresh animation. Both tasks post it 1500 ms after finishing, so the
	 * indicator stays briefly visible.
	 */
	private Runnable rl = new Runnable() {
		@Override
		public void run() {
			listView.onRefreshComplete();
		}
	};

	private class LoadDataAsync extends AsyncTask<String, Integer, List<HomeWorkBean>> {
		@Override
		protected void onPreExecute() {
			// The overlay appears only for loads not started by pulling. The empty view is hidden
			// so it does not flash while data is replaced, and refresh is disabled until
			// onPostExecute re-enables it.
			if (!ispull) {
				loading.setVisibility(View.VISIBLE);
			}
			emptyView.setVisibility(View.GONE);
			btn_refresh.setEnabled(false);
		}

		@Override
		protected List<HomeWorkBean> doInBackground(String... params) {
			// With no student selected, an empty list is returned without calling the DAO, and
			// onPostExecute then treats it as having no entries.
			return MainApplication.m_Student == null ? new ArrayList<HomeWorkBean>()
					: dao.HomeworkList(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId,
							MainApplication.m_Student.getCID(), params[0], "");
		}

		@Override
		protected void onPostExecute(List<HomeWorkBean> result) {
			// Clearing before adding makes a full reload replace the entries instead of appending
			// them.
			listAdapter.clearData();
			loading.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			btn_refresh.setEnabled(true);
			// Mode selection: a non-empty result allows pull-down only, and a full page
			// additionally enables pull-up and shows the footer because more may exist. For
			// example, if PageNum were 10, 10 results end in BOTH and 4 results end in
			// PULL_FROM_START.
			if (result.size() > 0) {
				page = 2;
				listAdapter.addViewData(result);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (result.size() >= MyConstant.PageNum) {
				loadMoreView.setVisibility(View.VISIBLE);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (result.size() <= 0) {
				loadMoreView.setVisibility(View.GONE);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl, 1500);
		}
	}

	private class LoadMoreDataAsync extends AsyncTask<String, Integer, List<HomeWorkBean>> {

		@Override
		protected void onPreExecute() {
			// The footer stops accepting clicks and shows the spinner while the append runs, so
			// the same page is not requested twice from the footer.
			loadMoreView.setClickable(false);
			pgb_loading_more.setVisibility(View.VISIBLE);
			txt_load_more.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<HomeWorkBean> doInBackground(String... params) {
			return MainApplication.m_Student == null ? new ArrayList<HomeWorkBean>()
					: dao.HomeworkList(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId,
							MainApplication.m_Student.getCID(), params[0], "");
		}

		@Override
		protected void onPostExecute(List<HomeWorkBean> result) {
			loadMoreView.setClickable(true);
			pgb_loading_more.setVisibility(View.INVISIBLE);
			txt_load_more.setVisibility(View.VISIBLE);
			// Only a non-empty page advances the counter, so an empty fetch leaves the same page
			// to be requested next time.
			if (result.size() > 0) {
				page++;
				listAdapter.addViewData(result);
			}
			// A page shorter than PageNum, including an empty one, means nothing is left, so the
			// footer is hidden and a toast is shown.
			if ((result.size() < MyConstant.PageNum) | (result.size() <= 0)) {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "作业已经拉取完毕", Toast.LENGTH_SHORT).show();
			}
			listAdapter.notifyDataSetChanged();
			handler.postDelayed(rl, 1500);
		}
	}

	@Override
	protected void onDestroy() {
		LoadDataCancel();
		LoadDataMoreCancel();
		super.onDestroy();
	}

	/**
	 * Only a RUNNING task is cancelled. cancel(true) may interrupt the background fetch, and a
	 * cancelled AsyncTask skips onPostExecute, so the views are not touched after destroy.
	 */
	private void LoadDataCancel() {
		if (loadDataAsync != null && loadDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadDataAsync.cancel(true);
		}
	}

	private void LoadDataMoreCancel() {
		if (loadMoreDataAsync != null && loadMoreDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadMoreDataAsync.cancel(true);
		}
	}
}
