/*
 * Shows one announcement, chosen by the id passed in the "artid" extra. onCreate sets the layout
 * and calls initData, which binds the views and starts LoadDataAsync. That task shows a loading
 * panel and fetches the article through DAOS on a background thread, using the credentials and
 * group id held in MainApplication. It then fills in the title, content and time, and an image
 * when there is one. onDestroy cancels the task if it is still running.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.lidroid.xutils.util.LogUtils;
import com.minolio.beans.ArticlesBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.ImageDownloader;

public class ArticleDetails extends Activity {

	LoadDataAsync loadDataAsync;
	ImageDownloader imageDownloader;

	Button btn_cancel;
	TextView txt_title;

	TextView txt_stitle;
	TextView txt_scontent;
	TextView txt_stime;
	ImageView image;

	LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_article_details);

		initData();

	}

	void initData() {
		try {
			Intent intent = this.getIntent();

			// Without an id there is nothing to load, so the screen closes at once and neither the
			// views nor the task are set up.
			if (!intent.hasExtra("artid")) {
				finish();
			} else {
				imageDownloader = new ImageDownloader(this);

				btn_cancel = (Button) findViewById(R.id.back);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				txt_title = (TextView) findViewById(R.id.title);
				txt_title.setText("公告详情");

				txt_stitle = (TextView) findViewById(R.id.stitle);
				txt_scontent = (TextView) findViewById(R.id.scontent);
				txt_stime = (TextView) findViewById(R.id.stime);

				image = (ImageView) findViewById(R.id.simage);
				loading = (LinearLayout) findViewById(R.id.loading);
				// getExtras cannot be null here because hasExtra has just returned true.
				String artid = intent.getExtras().getString("artid");
				loadDataAsync = new LoadDataAsync();
				loadDataAsync.execute(artid);

			}
		} catch (Exception e) {
			// Any failure while wiring the views is only logged, and the screen stays open with
			// whatever was already bound.
			e.printStackTrace();
		}
	}

	private class LoadDataAsync extends
			AsyncTask<String, Integer, ArticlesBean> {

		// 运行在UI线程中，在调用doInBackground（）之前执行
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected ArticlesBean doInBackground(String... params) {
			DAOS dao = new DAOS();
			// params[0] is the artid string from initData. This runs off the UI thread, so no
			// views are touched here; a null result is handled in onPostExecute as a failed
			// lookup.
			ArticlesBean saArticles = dao.ArticleInfo(
					MainApplication.m_UserName, MainApplication.m_PassWord,
					MainApplication.m_GroupId, params[0]);
			if (this.isCancelled()) {

			}
			return saArticles;
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(ArticlesBean result) {
			// The loading panel is hidden on both success and failure.
			loading.setVisibility(View.GONE);
			if (result != null) {
				txt_stitle.setText(result.getsTitle());
				txt_scontent.setText(result.getsContent());

				txt_stime.setText(result.getAddtime());

				LogUtils.i("Content=" + result.getsContent() + "/img="
						+ result.getsImg());
				// An empty image path means no picture, so the ImageView keeps its layout
				// visibility. Otherwise the relative path is joined to the server base and the
				// image is downloaded into it.
				if (!result.getsImg().equals("")) {
					String path = "http://school.example" + result.getsImg();
					imageDownloader.download(path, image);
					image.setVisibility(View.VISIBLE);
				}

			} else {

				Toast.makeText(getApplicationContext(), "获取信息失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Only a RUNNING task is cancelled. A cancelled AsyncTask does not run onPostExecute, so the
	 * views of a destroyed activity are not touched.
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

}
