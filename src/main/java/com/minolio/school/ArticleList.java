/*
 * Lists announcements page by page in a pull-to-refresh list and opens ArticleDetails for a tapped
 * item. The shared page field holds the next page to fetch. LoadDataAsync runs at creation, from
 * the refresh button or on a pull down; it fetches page 1, replaces the adapter contents and sets
 * page to 2. LoadMoreDataAsync runs on a pull up or a tap on the load-more view; it fetches the
 * current page, appends it and advances page. Both tasks end the list's refresh indicator 1.5
 * seconds after finishing through a shared Handler, and onDestroy cancels any task still running.
 */
package com.minolio.school;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minolio.adapter.ArticlesAdapter;
import com.minolio.beans.ArticlesBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;

import java.util.List;

@SuppressLint("HandlerLeak") public class ArticleList extends Activity {

	DAOS dao;

	PullToRefreshListView listView;
	ArticlesAdapter listAdapter;
	/**
	 * The next page to request, counted from 1. It is reset to 1 before every full reload.
	 */
	int page = 1;

	Button btn_back;
	Button btn_refresh;
	TextView txt_title;

	LinearLayout loading;
	FrameLayout emptyView;
	LayoutInflater layoutInflater;

	View loadMoreView;// 加载更多视图
	TextView txt_load_more;
	ProgressBar pgb_loading_more;

	LoadDataAsync loadDataAsync;
	LoadMoreDataAsync loadMoreDataAsync;

	/**
	 * Once a pull gesture sets this, LoadDataAsync no longer shows the full-screen loading panel,
	 * because the list draws its own refresh header.
	 */
	private boolean ispull = false;// 是否下拉获取数据
	private Handler handler = new Handler();
	/**
	 * Posted with a delay after each load to end the list's refresh animation.
	 */
	private Runnable rl = new Runnable() {
		public void run() {
			listView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_article_list);

		init();

	}

	void init() {

		dao = new DAOS();
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("通知公告");

		btn_refresh = (Button) findViewById(R.id.refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				loadDataAsync = new LoadDataAsync();
				loadDataAsync.execute(String.valueOf(page));
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
				ispull = true;
				page = 1;
				
				loadDataAsync = new LoadDataAsync();
				loadDataAsync.execute(String.valueOf(page));
					
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
				// The current page is used without a reset, so the next unseen page is requested.
				ispull = true;
				loadMoreDataAsync = new LoadMoreDataAsync();
				loadMoreDataAsync.execute(String.valueOf(page));
			}
		});

		loadMoreView = layoutInflater.inflate(R.layout.part_loadmord, null);
		txt_load_more = (TextView) loadMoreView.findViewById(R.id.loadMore);
		pgb_loading_more = (ProgressBar) loadMoreView
				.findViewById(R.id.loadMorePgb);

		loading = (LinearLayout) findViewById(R.id.loading);
		setEmptyView(listView);

		listAdapter = new ArticlesAdapter(this, this);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int index, long id) {
				// The pull-to-refresh list puts a header row at position 0, so the adapter index
				// is one less than the list position.
				ArticlesBean articles = (ArticlesBean) listAdapter
						.getItem(index - 1);

				Intent intent = new Intent(getApplicationContext(),
						ArticleDetails.class);
				Bundle bundle = new Bundle();
				// ArticleDetails closes at once unless this artid extra is present.
				bundle.putString("artid", articles.getID());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		// 加载更多
		loadMoreView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadMoreDataAsync = new LoadMoreDataAsync();
				loadMoreDataAsync.execute(String.valueOf(page));
			}
		});

		loadDataAsync = new LoadDataAsync();
		loadDataAsync.execute(String.valueOf(page));
	}
	/**
	 * The empty view has to sit in the list's parent layout to be drawn at all. setEmptyView then
	 * lets the list show it in place of the rows when the adapter is empty.
	 */
	void setEmptyView(PullToRefreshListView _listView) {
		emptyView =  (FrameLayout)layoutInflater.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		((ViewGroup) _listView.getParent()).addView(emptyView);
		_listView.setEmptyView(emptyView);
	}
	// 获取数据
	class LoadDataAsync extends AsyncTask<String, Integer, List<ArticlesBean>> {
		// 运行在UI线程中，在调用doInBackground（）之前执行
		@Override
		protected void onPreExecute() {
			
			if(!ispull)
				loading.setVisibility(View.VISIBLE);
			
			// Hidden while loading so the empty placeholder does not show before the results
			// arrive.
			emptyView.setVisibility(View.GONE);
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected List<ArticlesBean> doInBackground(String... params) {

			// params[0] is the page number as text. In this call the fourth argument is an empty
			// string, where the load-more call passes "0".
			List<ArticlesBean> lst = dao.ArticleList(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					"", params[0], "");

			return lst;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(List<ArticlesBean> result) {
			// The old rows are dropped before the new page is added, so a reload replaces the list
			// rather than appending to it.
			listAdapter.clearData();

			loading.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

			// After a non-empty first page, the next request is for page 2.
			if (result.size() > 0) {
				page = 2;
				listAdapter.addViewData(result);
			}
			// A full page (at least PageNum items) suggests more exist, so pulling up is enabled.
			// A short but non-empty page leaves the mode and the load-more view as they were.
			if (result.size() >= MyConstant.PageNum){
				loadMoreView.setVisibility(View.VISIBLE);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			// Nothing came back, so only pulling down stays available.
			if (result.size() <= 0){
				loadMoreView.setVisibility(View.GONE);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}

			listAdapter.notifyDataSetInvalidated();

			// The refresh header stays visible for 1500 ms before onRefreshComplete collapses it.
			handler.postDelayed(rl, 1500);
		}

	}

	// 获取更多数据
	class LoadMoreDataAsync extends
			AsyncTask<String, Integer, List<ArticlesBean>> {

		// 运行在UI线程中，在调用doInBackground（）之前执行
		@Override
		protected void onPreExecute() {
			// The load-more view is made unclickable while a fetch runs, so a tap cannot start a
			// second request for the same page.
			loadMoreView.setClickable(false);
			pgb_loading_more.setVisibility(View.VISIBLE);
			txt_load_more.setVisibility(View.INVISIBLE);
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected List<ArticlesBean> doInBackground(String... params) {
			List<ArticlesBean> lst = dao.ArticleList(
					MainApplication.m_UserName, MainApplication.m_PassWord,
					MainApplication.m_GroupId, "0", params[0], "");

			return lst;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(List<ArticlesBean> result) {
			loadMoreView.setClickable(true);
			pgb_loading_more.setVisibility(View.INVISIBLE);
			txt_load_more.setVisibility(View.VISIBLE);

			if (result.size() > 0) {
				// Example: page is 2 after the first load, so a non-empty result here appends page
				// 2 and moves page to 3. An empty result leaves page unchanged.
				page++;
				listAdapter.addViewData(result);

			}
			// A page shorter than PageNum, which includes an empty one, is taken as the last. The
			// load-more view is hidden and a toast says everything has been loaded.
			if (result.size() < MyConstant.PageNum | result.size() <= 0){
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"信息已经获取完毕", Toast.LENGTH_SHORT)
						.show();
			}

			listAdapter.notifyDataSetInvalidated();

			handler.postDelayed(rl, 1500);
		}

	}

	/**
	 * Only a task that is still RUNNING is cancelled. A cancelled task skips onPostExecute, so no
	 * adapter or view updates reach the destroyed activity.
	 */
	private void LoadDataCancel() {
		if (loadDataAsync != null
				&& loadDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadDataAsync.cancel(true);
		}
	}

	private void LoadMoreDataCancel() {
		if (loadMoreDataAsync != null
				&& loadMoreDataAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loadMoreDataAsync.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Both tasks may be in flight at the same time, so each one is checked separately.
		LoadDataCancel();
		LoadMoreDataCancel();
		super.onDestroy();
	}

}
