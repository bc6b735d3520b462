/*
 * Home screen with an auto-advancing banner ViewPager loaded from the server and, for group "1", a
 * grid of seven feature tiles that each open another screen. initdata reads the display height,
 * starts LoadPageAsync to fetch the banner through DAOS.PageList, and builds the tile list. The
 * tile order must match the position switch in the click listener. Once the banner arrives, one
 * indicator dot is created per image and the shared runnable advances pages every 2000 ms;
 * touching the pager pauses it and lifting the finger restarts it. onPageSelected maps pages onto
 * dots with a modulo, and onDestroy removes any pending advance.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.minolio.adapter.MainAdapterStudent;
import com.minolio.adapter.MainPageView;
import com.minolio.beans.ManPageInfo;
import com.minolio.beans.PageSlide;
import com.minolio.dao.DAOS;
import com.minolio.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPage extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		View.OnTouchListener {

	private RelativeLayout head;
	private Button back;
	private Context mContext = this;
	Intent intent, serintent;
	NoScrollGridView gridview;
	private List<ManPageInfo> listpage;
	private ViewPager viewpager1;
	private LoadPageAsync loadpageasync;
	private MainPageView mainpage;
	private LinearLayout viewpage_dianll;
	private ImageView[] dian;
	private Handler handler = new Handler();
	private RelativeLayout rl_page;
	/**
	 * Display height in pixels, later reduced by two view heights and handed to MainAdapterStudent
	 * for sizing the tiles.
	 */
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		initdata();

	}

	public void initdata() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		// For example, a height of 800 passes through unchanged, while 1920 becomes 0 before
		// reaching the adapter.
		if (height >= 1200) {
			height = 0;
		}
		rl_page = (RelativeLayout) findViewById(R.id.rl_page);
		head = (RelativeLayout) findViewById(R.id.head);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		loadpageasync = new LoadPageAsync();
		// onPostExecute runs later on the UI thread, after initdata has returned, so viewpager1
		// and viewpage_dianll are assigned by the time it uses them.
		loadpageasync.execute("");
		viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
		viewpager1.setOnTouchListener(this);
		viewpager1.setOnPageChangeListener(this);
		viewpage_dianll = (LinearLayout) findViewById(R.id.viewpage_dianll);
		listpage = new ArrayList<ManPageInfo>();
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		// Tiles and the click listener are set up only for group "1"; other groups leave the grid
		// without an adapter.
		if (MainApplication.m_GroupId.equals("1")) {
			gridview.setNumColumns(3);
			// Each tile's list index is the position the click listener switches on; for example,
			// index 2 is the tile that opens HomeWorkList.
			ManPageInfo model = new ManPageInfo();
			model.Color = R.color.btn_tongzhi;
			model.Title = "通知公告";
			model.ImageId = R.drawable.btn_tongzhi;
			model.drawableId = R.drawable.mainpagel_btn_tongzhi;
			listpage.add(model);
			ManPageInfo model1 = new ManPageInfo();
			model1.Color = R.color.btn_chengji;
			model1.Title = "成绩查询";
			model1.ImageId = R.drawable.btn_chengji;
			model1.drawableId = R.drawable.mainpagel_btn_chengji;
			listpage.add(model1);

			ManPageInfo model2 = new ManPageInfo();
			model2.Color = R.color.btn_fudao;
			model2.Title = "家庭作业";
			model2.ImageId = R.drawable.btn_fudao;
			model2.drawableId = R.drawable.mainpagel_btn_fudao;
			listpage.add(model2);

			ManPageInfo model3 = new ManPageInfo();
			model3.Color = R.color.btn_kaoqin;
			model3.Title = "考勤查询";
			model3.ImageId = R.drawable.btn_kaoqin;
			model3.drawableId = R.drawable.mainpagel_btn_kaoqin;
			listpage.add(model3);

			ManPageInfo model4 = new ManPageInfo();
			model4.Color = R.color.btn_hudong;
			model4.Title = "家校互动";
			model4.ImageId = R.drawable.btn_hudong;
			model4.drawableId = R.drawable.mainpagel_btn_hudong;
			listpage.add(model4);

			ManPageInfo model5 = new ManPageInfo();
			model5.Color = R.color.btn_geren;
			model5.Title = "个人中心";
			model5.ImageId = R.drawable.btn_geren;
			model5.drawableId = R.drawable.mainpagel_btn_geren;
			listpage.add(model5);

			ManPageInfo model6 = new ManPageInfo();
			model6.Color = R.color.btn_gengduo;
			model6.Title = "更多功能";
			model6.ImageId = R.drawable.btn_gengduo;
			model6.drawableId = R.drawable.mainpagel_btn_gengduo;
			listpage.add(model6);

			MainAdapterStudent saImageItems = new MainAdapterStudent(mContext, listpage, (height - rl_page.getHeight() - head.getHeight()));
			gridview.setAdapter(saImageItems);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = null;
					Bundle bundle = new Bundle();
					// Positions 0 to 6 correspond to the seven tiles in the order added. The
					// screens that get a "stuid" extra receive MainApplication.m_UserName, and any
					// other position leaves intent null so nothing starts.
					switch (position) {
					case 0:
						intent = new Intent(mContext, ArticleList.class);
						break;
					case 1:
						intent = new Intent(mContext, Exam.class);
						bundle.putString("stuid", MainApplication.m_UserName);
						intent.putExtras(bundle);
						break;
					case 2:
						intent = new Intent(mContext, HomeWorkList.class);
						bundle.putString("stuid", MainApplication.m_UserName);
						intent.putExtras(bundle);
						break;
					case 3:
						intent = new Intent(mContext, StudentDakaInfo.class);
						bundle.putString("stuid", MainApplication.m_UserName);
						intent.putExtras(bundle);
						break;
					case 4:
						intent = new Intent(mContext, MessageList.class);
						break;
					case 5:
						intent = new Intent(mContext, PersonInfo.class);
						break;
					case 6:
						intent = new Intent(mContext, More.class);
						break;
					default:
						break;
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.viewpager1:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(runnable);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.postDelayed(runnable, 2000);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				handler.removeCallbacks(runnable);
			}

			break;

		default:
			break;
		}
		return false;
	}

	class LoadPageAsync extends AsyncTask<String, Integer, PageSlide> {

		@Override
		protected PageSlide doInBackground(String... params) {

			// A new DAOS is created for each call. A null result leaves the banner empty, and
			// auto-advance is then never started.
			return new DAOS().PageList(MainApplication.m_UserName, MainApplication.m_PassWord, MainApplication.m_GroupId);

		}

		@Override
		protected void onPostExecute(PageSlide result) {
			super.onPostExecute(result);
			if (null != result) {
				mainpage = new MainPageView(mContext, result);
				viewpager1.setAdapter(mainpage);
				// One dot per banner image, with the first marked active to match page 0.
				// removeAllViews clears any dots added earlier.
				dian = new ImageView[mainpage.mImageViews.length];
				viewpage_dianll.removeAllViews();
				for (int i = 0; i < mainpage.mImageViews.length; i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							25, 25);

					params.setMargins(10, 0, 10, 0);
					ImageView dianview = new ImageView(mContext);
					if (i == 0) {
						dianview.setBackgroundResource(R.drawable.dian_on);
					} else {
						dianview.setBackgroundResource(R.drawable.dian);
					}
					dianview.setLayoutParams(params);
					dian[i] = dianview;
					viewpage_dianll.addView(dianview);
				}

				// Removing before posting keeps a single queued runnable; two queued copies would
				// each advance the pager.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 2000);
			}

		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Moves one page forward and reposts itself every 2000 ms until a touch,
			// removeCallbacks or leaving the screen stops it.
			viewpager1.setCurrentItem(viewpager1.getCurrentItem() + 1);
			handler.postDelayed(runnable, 2000);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the pending advance so the handler does not move the pager after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int i) {

		// The selected page is reduced modulo the image count to pick the active dot. For example,
		// with 3 images, page 4 lights dot 1.
		for (int j = 0; j < dian.length; j++) {
			if (j == i % mainpage.mImageViews.length) {
				dian[j].setBackgroundResource(R.drawable.dian_on);
			} else {
				dian[j].setBackgroundResource(R.drawable.dian);
			}
		}

	}

	/**
	 * Packs an image id and a text into a map under the keys "ItemImage" and "ItemText".
	 */
	private HashMap<String, Object> addlistitem(int items, String menuitems) {
		HashMap<String, Object> itemmap = new HashMap<String, Object>();
		itemmap.put("ItemImage", items);
		itemmap.put("ItemText", menuitems);
		return itemmap;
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

}
