/*
 * Shows a paged list of messages in one of two modes, received or sent, switched by the two tab
 * views cbt and cbs, and fetches each page in the background. The fields SelType, lastTime and
 * flag hold the paging state. A full reload through LoadDataAsync clears the adapter, refills it
 * and takes lastTime from the adapter's last message. The footer's LoadMoreDataAsync then passes
 * that lastTime to append the next page, and the footer only shows after a page of at least
 * MyConstant.PageNum items. Tapping a row opens MessageInfo for a result, and a returned result
 * code of Del with a "delid" extra removes that row.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.minolio.adapter.MessagesAdapter;
import com.minolio.beans.MessageBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.MyConstant;

import java.util.List;

public class MessageList extends Activity implements View.OnClickListener {
	/**
	 * Compared with resultCode in onActivityResult, so the detail screen has to return 1 to have a
	 * row deleted.
	 */
	final int Del = 1;
	private Context mContext = this;
	private Button back;
	TextView txt_title;
	TextView cbt;
	TextView cbs;
	RelativeLayout tab_add;
	Button btn_cancel;
	RelativeLayout tab_refresh;
	ListView listView;
	TextView txt_load;
	ProgressBar pgb_loading;
	TextView txt_load_more;
	ProgressBar pgb_loading_more;
	View loadMoreView;
	FrameLayout emptyView;
	MessagesAdapter adapter;
	/**
	 * Starts at the received type so it matches the left tab being selected and adapter.TOrS being
	 * set to true in initData.
	 */
	String SelType = MyConstant.MessageReceiveType;
	/**
	 * An empty value means load from the first page; after every non-empty load it holds
	 * adapter.getLastTime(), which the next load-more passes on.
	 */
	String lastTime = "";
	/**
	 * Full reloads pass false here; the footer click passes true directly instead of reading this
	 * field.
	 */
	boolean flag = false;
	LayoutInflater layoutInflater;
	LoadDataAsync loadDataAsync;
	LoadMoreDataAsync loadMoreDataAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		initData();
	}

	/**
	 * Order matters: all views, the footer and the adapter are set up before the first
	 * LoadDataAsync at the end, because that task's onPreExecute touches the footer, tabs, refresh
	 * button and empty view.
	 */
	void initData() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText("消息");
		cbt = (TextView) findViewById(R.id.chute1);
		cbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An empty BitmapDrawable wipes the other tab's background, so only the chosen tab
				// shows the switch image.
				Drawable drawable = new BitmapDrawable();
				cbt.setBackgroundResource(R.drawable.switch_left_btn);
				cbt.setTextColor(Color.WHITE);
				cbs.setBackgroundDrawable(drawable);
				cbs.setTextColor(Color.BLACK);
				SelType = MyConstant.MessageReceiveType;
				// Resetting lastTime and flag makes the new mode start from its first page instead
				// of continuing the other mode's paging.
				lastTime = "";
				flag = false;
				// TOrS is kept in step with the tab: true for the receive tab, false for the send
				// tab.
				adapter.TOrS = true;
				loadDataAsync = new LoadDataAsync(SelType, lastTime, flag);
				loadDataAsync.execute();
			}
		});
		cbs = (TextView) findViewById(R.id.chute2);
		cbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Drawable drawable = new BitmapDrawable();
				cbs.setBackgroundResource(R.drawable.switch_right_btn);
				cbs.setTextColor(Color.WHITE);
				cbt.setBackgroundDrawable(drawable);
				cbt.setTextColor(Color.BLACK);
				SelType = MyConstant.MessageSendType;
				lastTime = "";
				flag = false;
				adapter.TOrS = false;
				loadDataAsync = new LoadDataAsync(SelType, lastTime, flag);
				loadDataAsync.execute();
			}
		});
		tab_add = (RelativeLayout) findViewById(R.id.tab_add);
		tab_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the compose screen without asking for a result, so the list is not
				// reloaded on return; the refresh tab does that.
				Intent it = new Intent(getApplicationContext(),
						MessageAddOfParent.class);
				startActivity(it);
			}
		});
		tab_refresh = (RelativeLayout) findViewById(R.id.tab_refresh);
		tab_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh keeps the current SelType and only drops the paging state.
				lastTime = "";
				flag = false;
				loadDataAsync = new LoadDataAsync(SelType, lastTime, flag);
				loadDataAsync.execute();
			}
		});

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent so the load tasks can attach and detach this footer from the
		// list again and again.
		loadMoreView = layoutInflater.inflate(R.layout.part_loadmord, null);
		pgb_loading = (ProgressBar) findViewById(R.id.prg_loading);
		pgb_loading_more = (ProgressBar) loadMoreView
				.findViewById(R.id.loadMorePgb);
		txt_load = (TextView) findViewById(R.id.txt_loading);
		txt_load_more = (TextView) loadMoreView.findViewById(R.id.loadMore);

		listView = (ListView) findViewById(R.id.listview);
		// Must run after layoutInflater is set above, since setEmptyView inflates with it.
		setEmptyView(listView);
		listView.addFooterView(loadMoreView);
		adapter = new MessagesAdapter(getApplicationContext(), this);
		adapter.TOrS = true;
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The null check skips positions for which the adapter returns no message, so no
				// detail screen opens without an id.
				MessageBean msg = adapter.getMessage(position);
				if (msg != null) {
					Intent intent = new Intent(getApplicationContext(),
							MessageInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("msgid", msg.getId());
					bundle.putString("type", SelType);
					intent.putExtras(bundle);
					// Request code 1 is not checked on return; onActivityResult only switches on
					// the result code.
					startActivityForResult(intent, 1);
				}
			}
		});
		loadMoreView.setVisibility(View.GONE);
		loadMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the current lastTime with true and appends to the adapter rather than
				// clearing it.
				loadMoreDataAsync = new LoadMoreDataAsync(SelType, lastTime,
						true);
				loadMoreDataAsync.execute();
			}
		});
		// The first load uses an empty lastTime and false, the same arguments a refresh uses.
		loadDataAsync = new LoadDataAsync(SelType, lastTime, false);
		loadDataAsync.execute();
	}

	/**
	 * The empty view is inflated and added to the list's parent because ListView.setEmptyView only
	 * toggles the visibility of a view already in the layout.
	 */
	void setEmptyView(ListView _listView) {
		emptyView = (FrameLayout) layoutInflater.inflate(
				R.layout.listview_empty, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) _listView.getParent()).addView(emptyView);
		_listView.setEmptyView(emptyView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Del:
			// A result code of 1 without a "delid" extra leaves the list unchanged.
			if (data.hasExtra("delid")) {
				String id = data.getExtras().getString("delid");
				adapter.delMessage(id);
				// Needed so the list redraws without the removed row.
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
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

	/**
	 * Full reload of one mode; the type, time and flag come from the constructor and the varargs
	 * of execute are not used.
	 */
	class LoadDataAsync extends AsyncTask<String, Integer, List<MessageBean>> {
		private String pType;
		private String pLastTime;
		private boolean pFlag;

		public LoadDataAsync(String _itype, String _lasttime, boolean _flag) {
			pType = _itype;
			pLastTime = _lasttime;
			pFlag = _flag;
		}

		/**
		 * Runs on the UI thread before the query: both tabs, refresh and the footer stop taking
		 * clicks so a second load cannot overlap, and emptyView is hidden so only the loading text
		 * shows.
		 */
		@Override
		protected void onPreExecute() {
			// 隐藏加载更多视图
			listView.removeFooterView(loadMoreView);
			// 禁用控件
			cbt.setClickable(false);
			cbs.setClickable(false);
			tab_refresh.setClickable(false);
			loadMoreView.setClickable(false);
			// 显示加载提示
			pgb_loading.setVisibility(View.VISIBLE);
			txt_load.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			txt_load.setText("正在获取列表");
		}

		@Override
		protected List<MessageBean> doInBackground(String... params) {
			// Runs off the UI thread and reads the login fields from MainApplication for each
			// call.
			DAOS dao = new DAOS();
			List<MessageBean> lst = dao.MessageList(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					pType, pLastTime, pFlag);
			return lst;
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			// 启用控件
			cbt.setClickable(true);
			cbs.setClickable(true);
			tab_refresh.setClickable(true);
			loadMoreView.setClickable(true);
			// 隐藏加载提示
			pgb_loading.setVisibility(View.GONE);
			txt_load.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			txt_load.setText("");
			// Clearing first makes a reload replace the rows; with zero results the list stays
			// empty and emptyView shows.
			adapter.clearData();
			if (result.size() > 0) {
				adapter.addViewData(result);
				lastTime = adapter.getLastTime();
			}
			// Exactly PageNum rows counts as possibly more, so the footer is added back; one row
			// fewer means the last page, and the footer stays detached from onPreExecute.
			if (result.size() >= MyConstant.PageNum) {
				// 显示加载更多视图
				loadMoreView.setVisibility(View.VISIBLE);
				listView.addFooterView(loadMoreView);
			}
			// With zero results the footer is hidden and detached again.
			if (result.size() <= 0) {
				loadMoreView.setVisibility(View.GONE);
				listView.removeFooterView(loadMoreView);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends the next page after lastTime to the rows already in the adapter; nothing is cleared.
	 */
	class LoadMoreDataAsync extends
			AsyncTask<String, Integer, List<MessageBean>> {
		private String pType;
		private String pLastTime;
		private boolean pFlag;

		public LoadMoreDataAsync(String _itype, String _lasttime, boolean _flag) {
			pType = _itype;
			pLastTime = _lasttime;
			pFlag = _flag;
		}

		@Override
		protected void onPreExecute() {
			// Only the footer is disabled, so tabs and refresh stay usable during a load-more.
			loadMoreView.setClickable(false);
			pgb_loading_more.setVisibility(View.VISIBLE);
			txt_load_more.setVisibility(View.INVISIBLE);
		}

		@Override
		protected List<MessageBean> doInBackground(String... params) {
			DAOS dao = new DAOS();
			List<MessageBean> lst = dao.MessageList(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					pType, pLastTime, pFlag);
			return lst;
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			loadMoreView.setClickable(true);
			pgb_loading_more.setVisibility(View.INVISIBLE);
			txt_load_more.setVisibility(View.VISIBLE);
			// lastTime only advances when rows arrive, so an empty page leaves the paging point
			// where it was.
			if (result.size() > 0) {
				adapter.addViewData(result);
				lastTime = adapter.getLastTime();
			}
			if (result.size() >= MyConstant.PageNum) {
				// 显示加载更多视图
				loadMoreView.setVisibility(View.VISIBLE);
			}
			// Any page shorter than PageNum ends paging: the footer is set to GONE while staying
			// attached, and a toast tells the user every message has been fetched.
			if (result.size() <= 0 | result.size() < MyConstant.PageNum) {
				// 隐藏加载更多视图
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "消息已经获取完毕",
						Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
