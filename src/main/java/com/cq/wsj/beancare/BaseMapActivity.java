/*
 * Base for map screens: it keeps the saved state from onCreate until a subclass calls
 * setContentView. That call then finds the MapView with id mapview, creates it with the saved
 * state, and registers this activity for the map-loaded callback. It also builds a MapHandler and
 * MapHelper around the same map. The later lifecycle callbacks forward to the MapView, so
 * setContentView must have assigned mapview before onResume, onPause, onSaveInstanceState or
 * onDestroy run.
 */
package com.cq.wsj.beancare;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cq.wsj.beancare.amap.MapHandler;
import com.cq.wsj.beancare.amap.helpers.MapHelper;

/**
 * 地图页面基类：布局中须有 id 为 mapview 的 MapView，setContentView 返回时地图即可使用，
 * 地图加载完成后回调 onMapLoaded()。
 */
public abstract class BaseMapActivity extends BaseActivity implements AMap.OnMapLoadedListener {

	protected MapView mapview;
	protected AMap amap;
	protected MapHandler mapHandler;
	protected MapHelper mapHelper;

	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so the value is already there when setContentView runs.
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mapview = (MapView) findViewById(R.id.mapview);
		mapview.onCreate(savedInstanceState);
		amap = mapview.getMap();
		amap.setOnMapLoadedListener(this);
		mapHandler = new MapHandler() {
			@Override
			public Context getContext() {
				return BaseMapActivity.this;
			}

			@Override
			public MapView getMapView() {
				return mapview;
			}

			@Override
			public AMap getMap() {
				return amap;
			}
		};
		mapHelper = new MapHelper(mapHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
	}
}
