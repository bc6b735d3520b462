/*
 * Shows the selected device's last reported position on a map next to the phone's own position,
 * and lets the user refresh it, request an emergency fix, search around it or navigate to it.
 * onMapLoaded starts phone tracking and calls requestDeviceLocation, whose reply is stored in
 * deviceManager and then read back by locate2Device to place the device marker and start reverse
 * geocoding. That geocoding reply feeds the info window. Replies routed through baseHandler are
 * told apart in readMessage by the three result-code fields. An emergency request is followed by
 * Timer polling until its first result arrives, and a DEVICE_CHANGED broadcast reloads the device
 * and its position.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseMapActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.amap.DefaultMyMarkerCreater;
import com.cq.wsj.beancare.amap.DeviceInfoWindowAdapter;
import com.cq.wsj.beancare.amap.helpers.MapUtil;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.amap.service.ILocation;
import com.cq.wsj.beancare.amap.service.SimpleLocationService;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.DeviceLocation;
import com.cq.wsj.beancare.model.Point;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.RunStep;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URISyntaxException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图
 *
 */
public class LocationActivity extends BaseMapActivity implements View.OnClickListener, GeoService.IGeocoder, ILocation, CompoundButton.OnCheckedChangeListener, AMap.OnCameraChangeListener {

	private SimpleLocationService simpleLocationService;
	private GeoService geoService;
	private Button emergency_location_btn;
	/**
	 * Result codes passed to HttpUtil with baseHandler; readMessage switches on message.what to
	 * tell which request answered, so each value must stay distinct.
	 */
	private final int ACTION_GET_STEPNUMBERS_RESULTCODE = 0;
	private final int ACTION_SET_EMERGENCY_LOCATION_RESULTCODE = 1;
	private final int LOCATION_TIMER_CALLBACK = 2;
	/**
	 * deviceMarker is dropped and rebuilt on every device request; myMarker is created on the
	 * first phone fix and only moved afterwards.
	 */
	private Marker deviceMarker, myMarker;
	/**
	 * Set in onPause so onResume restarts phone tracking only after a pause; the first start
	 * happens in onMapLoaded instead.
	 */
	private boolean locationPaused;
	private ToggleButton locationToggleBtn;
	private DeviceInfoWindowAdapter deviceInfoWindow;
	private BroadcastReceiver receiver;

	/**
	 * Created only after an emergency command is accepted; a non-null cmdMsgTimer is what lets a
	 * poll reply be handled in readMessage.
	 */
	private TimerTask cmdMsgTask;
	private Timer cmdMsgTimer;
	private TextView step_numbers_txt;
	/**
	 * Last point returned by the server, overwritten on every successful device request.
	 */
	private Point p;
	/**
	 * Cleared after the first successful fetch, so the no-data toast appears only until the device
	 * has reported once.
	 */
	private boolean isFirstRequestLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		findViewById(R.id.location_btn_search_peripheral).setOnClickListener(this);
		findViewById(R.id.location_btn_navgation).setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ECBroadcast.DEVICE_CHANGED);
		registerReceiver(receiver, filter);

		init();
		setMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume locationPaused is still false, so tracking is left to onMapLoaded.
		if (locationPaused)
			simpleLocationService.startLocation();
		// With no devices the second child of the right action view, the button that opens
		// DeviceListActivity, is hidden; index 1 matches the order views are added in
		// setActionbar.
		if (deviceManager.getDeviceCount() == 0) {
			LinearLayout layout = (LinearLayout) actionbar.getRightActionView();
			layout.getChildAt(1).setVisibility(View.GONE);
		}
	}

	private void init() {
		locationToggleBtn = (ToggleButton) findViewById(R.id.location_toggle_btn);
		locationToggleBtn.setOnCheckedChangeListener(this);
		emergency_location_btn = (Button) findViewById(R.id.emergency_location_btn);
		emergency_location_btn.setOnClickListener(this);
		step_numbers_txt = (TextView) findViewById(R.id.location_step_number_txt);
		// Both services call back into this activity, through locationChanged/locationFailure and
		// onPositiveGeoReturn/onReverseGeoReturn.
		simpleLocationService = new SimpleLocationService(getApplicationContext(), this);
		geoService = new GeoService(getApplicationContext(), this);
	}

	private void setMap() {
		// Gives the adapter access to this activity; its address and location info are filled in
		// later by onReverseGeoReturn and onCameraChangeFinish.
		deviceInfoWindow = new DeviceInfoWindowAdapter() {
			@Override
			public Activity getActivity() {
				return LocationActivity.this;
			}
		};
		amap.setOnCameraChangeListener(this);
		amap.setInfoWindowAdapter(deviceInfoWindow);
	}

	/**
	 * 请求设备位置
	 */
	private void requestDeviceLocation() {

		// Destroying the old marker forces locate2Device to build a fresh one instead of only
		// moving it.
		if (deviceMarker != null) {
			deviceMarker.destroy();
			deviceMarker = null;
		}

		if (DeviceManager.getDevice() != null) {
			((TextView) actionbar.getCenterActionView()).setText(DeviceManager.getDevice().getName());
		} else {
			((TextView) actionbar.getCenterActionView()).setText(DeviceManager.getDeviceId());
		}
		loaddingDialog.message("加载中...").show();

		// Step counts are fetched only for devices whose Cvar is "10", matching the vtype=10 sent
		// in requestStepNumbers.
		if (DeviceManager.getDevice() != null && DeviceManager.getDevice().getCvar() != null && DeviceManager.getDevice().getCvar().equals("10"))
			requestStepNumbers();

		access_token = DeviceManager.getAccessToken();
		final String cid = DeviceManager.getDeviceId();

		final RequestParams token_params = new RequestParams();
		token_params.addHeader("Authorization", access_token);

		String action = Action.POINT + "?cid=" + cid;

		HttpUtil.post(action, token_params, new HttpUtil.CallBackGET() {

			@Override
			public void successGET(Object result) {

				// A null bean means no usable point; then the marker stays removed and only the
				// dialog is hidden.
				p = JacksonUtil.objectToBean(result, Point.class);
				if (p != null) {
					DeviceLocation location = new DeviceLocation();
					location.setLatitude(Double.parseDouble(p.getOlat()));
					location.setLongitude(Double.parseDouble(p.getOlng()));
					location.setPower(getPower(p.getBak2()));
					location.setLocationTime(getLastLocationTime(p.getCretattime()));
					location.setLocationType(getLocationType(p.getBak3()));

					location.setSpeed(p.getSpe());

					// Stored by device id before locate2Device, which reads the location back from
					// deviceManager rather than taking it as a parameter.
					deviceManager.setDeviceLocation(DeviceManager.getDeviceId(), location);
					locate2Device();
					isFirstRequestLocation = false;
				} else {
					if (isFirstRequestLocation)
						toast("没有获取到终端定位数据");
				}
				hideLoaddingDialog();
			}

			@Override
			public void failureGET(String msg) {
				ToastUtil.show(getApplicationContext(), msg);
				hideLoaddingDialog();
			}
		});

	}

	private void requestStepNumbers() {

		access_token = DeviceManager.getAccessToken();
		final String cid = DeviceManager.getDeviceId();

		final RequestParams token_params = new RequestParams();
		token_params.addHeader("Authorization", access_token);

		// beg and end are both today's date string, so the reply covers only the current day; it
		// comes back as ACTION_GET_STEPNUMBERS_RESULTCODE.
		String action = Action.STEP_NUMBERS + "?cid=" + cid + "&vtype=10" + "&beg=" + DateUtil.getDateStr("yyyy-MM-dd") + "&end=" + DateUtil.getDateStr("yyyy-MM-dd");

		HttpUtil.post(HttpRequest.HttpMethod.GET, action, token_params, baseHandler, ACTION_GET_STEPNUMBERS_RESULTCODE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emergency_location_btn:
			// A Czhuangtai of 0 blocks the command; any other value, or a null device, lets it
			// through.
			if (device != null && device.getCzhuangtai() == 0) {
				toast("设备离线，无法设置紧急定位");
			} else {
				emergencyLocation();
			}
			break;
		case R.id.location_btn_search_peripheral:
			searchPeripheral();
			break;
		case R.id.location_btn_navgation:
			navgation();
			break;
		}
	}

	private void emergencyLocation() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("command", "MODE");
			jsonObj.put("parameter", Const.CMD_EMERGENCY_LOCATION);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "紧急定位");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String action = Action.TCPCMDS + "?cid=" + DeviceManager.getDeviceId();
		loaddingDialog.message("正在设置紧急定位，请稍后...").show();
		// A successful reply arrives in readMessage under ACTION_SET_EMERGENCY_LOCATION_RESULTCODE
		// with the command id as message.obj, which starts the polling timer.
		HttpUtil.post(HttpRequest.HttpMethod.POST, action, jsonObj, baseHandler, ACTION_SET_EMERGENCY_LOCATION_RESULTCODE, null, null);

	}

	/**
	 * 获取定位类型
	 * 
	 * @param locationtype
	 * @return 0：未知，1：GPS,2:LBS,4:wiFi
	 */
	public int getLocationType(String locationtype) {
		// Checks run in order and the first match wins, so a string containing both "p1" and
		// "wifi" gives 2; "p1" and "p2" both map to 2 and no match leaves 0.
		int type = 0;
		if (locationtype.contains("p1")) {
			type = 2;
		} else if (locationtype.contains("ic")) {
			type = 1;
		} else if (locationtype.contains("p2")) {
			type = 2;
		} else if (locationtype.contains("wifi")) {
			type = 4;
		}
		return type;
	}

	private double getPower(String batteryStr) {
		// Only the sixth comma-separated field (index 5) is read as a voltage; an empty field
		// counts as 0 volts.
		String[] fields = batteryStr.split("\\,");// 转义字符
		String voltage = fields[5];
		double power = 0;
		if (voltage != null && !"".equals(voltage)) {
			power = Double.parseDouble(voltage);
		}
		// Maps voltage to a percentage piecewise: up to 3.3 V gives 0, 3.3 to 3.7 V gives 0 to 10,
		// 3.7 to 3.8 V gives 10 to 50, and from 3.8 V it rises toward 100 at 4.15 V.
		if (power <= 3.3) {
			power = 0;
		} else if (power >= 3.8) {
			power = power - 3.8;
			// For example 4.0 V gives 50 + 50 * 0.2 / 0.35 ≈ 78.6, and anything past 4.15 V is
			// capped at 100.
			power = 50 + 50 * power / (4.15 - 3.8);
			if (power > 100) {
				power = 100;
			}
		} else if (power >= 3.7) {
			power = power - 3.7;
			// For example 3.75 V gives 10 + 40 * 0.05 / 0.1 = 30.
			power = 10 + 40 * power / (3.8 - 3.7);
		} else if (power >= 3.3) {
			power = power - 3.3;
			// For example 3.5 V gives 10 * 0.2 / 0.4 = 5.
			power = 10 * power / (3.7 - 3.3);
		}
		return power;
	}

	@SuppressLint("SimpleDateFormat")
	private Date getLastLocationTime(String time) {
		// Keeps the date in characters 0–9 and the clock in 11–18, replacing whatever separator
		// sits at index 10 with a space and dropping anything after the seconds.
		time = time.substring(0, 10) + " " + time.substring(11, 19);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null instead of throwing when the text does not match
		// the pattern.
		return sdf.parse(time, pos);
	}

	/**
	 * 搜索设备周边
	 */
	private void searchPeripheral() {
		DeviceLocation location = deviceManager.getDeviceLocation(DeviceManager.getDeviceId());
		if (location == null) {
			toast("该终端暂无定位信息");
			return;
		}
		// Prefers the app named by Const.GAODE_MAP, then the one named by Const.BAIDU_MAP, and
		// falls back to the mobile web page when neither is installed.
		if (apphelper.isInstallApp(Const.GAODE_MAP)) {
			this.gaodeMapPeripheral(location.getLatitude(), location.getLongitude());
		} else if (apphelper.isInstallApp(Const.BAIDU_MAP)) {
			this.baiduMapPeripheral(location.getLatitude(), location.getLongitude());
		} else {
			this.gotoGaodeMobileWebPeripheral();
		}
	}

	private void gaodeMapPeripheral(double destinationLat, double destinationLon) {
		// The search keyword is fixed, so the nearby search always looks for one kind of place
		// around the device.
		String uri = "androidamap://arroundpoi?sourceApplication=softname&keywords=学校&lat=" + destinationLat + "&lon=" + destinationLon + "&dev=0";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(Const.GAODE_MAP);
		startActivity(intent);
	}

	private void baiduMapPeripheral(double destinationLat, double destinationLon) {
		try {
			String uri = "intent://map/place/search?query=&location=" + destinationLat + "," + destinationLon + "&radius=1000&src=ecare#Intent;scheme=bdapp;package=com.baidu.BaiduMap"
					+ ";end";
			Intent intent = Intent.getIntent(uri);
			intent.setPackage(Const.BAIDU_MAP);
			startActivity(intent);
		} catch (URISyntaxException e) {
		}
	}

	private void gotoGaodeMobileWebPeripheral() {
		String str = "http://m.amap.com/";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		startActivity(intent);
	}

	/**
	 * 设备导航
	 */
	private void navgation() {
		DeviceLocation location = deviceManager.getDeviceLocation(DeviceManager.getDeviceId());
		if (location == null) {
			toast("该终端暂无定位信息");
			return;
		}
		// The first app needs only the destination, so it is tried before the phone position is
		// checked; every later branch uses myMarker as the route origin.
		if (apphelper.isInstallApp(Const.GAODE_MAP)) {
			gaodeMapNavgation(location.getLatitude(), location.getLongitude());
		} else if (myMarker == null) {
			toast("获取我的位置失败");
		} else if (apphelper.isInstallApp(Const.BAIDU_MAP)) {
			baiduMapNavgation(location.getLatitude(), location.getLongitude());
		} else {
			// Reached only when both location and myMarker are non-null, which
			// gotoGaodeMobileWebNavgation relies on without checking again.
			gotoGaodeMobileWebNavgation();
		}
	}

	private void gaodeMapNavgation(double destinationLat, double destinationLon) {

		String uri = "androidamap://navi?sourceApplication=appname&lat=" + destinationLat + "&lon=" + destinationLon + "&dev=1&style=2";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(Const.GAODE_MAP);
		startActivity(intent);
	}

	private void baiduMapNavgation(double destinationLat, double destinationLon) {
		try {

			// The origin is the phone's current marker position and coord_type is declared as
			// wgs84 for both ends of the route.
			String uri = "intent://map/direction?" + "origin=latlng:" + myMarker.getPosition().latitude + "," + myMarker.getPosition().longitude + "&destination=latlng:" + destinationLat + ","
					+ destinationLon + "&mode=driving&src=ecare&coord_type=wgs84#Intent;scheme=bdapp;package=com.baidu.BaiduMap" + ";end";
			Intent intent = Intent.getIntent(uri);
			intent.setPackage(Const.BAIDU_MAP);
			startActivity(intent);
		} catch (URISyntaxException e) {
		}
	}

	private void gotoGaodeMobileWebNavgation() {
		DeviceLocation location = deviceManager.getDeviceLocation(DeviceManager.getDeviceId());
		String str = "http://m.amap.com/?from=" + myMarker.getPosition().latitude + "," + myMarker.getPosition().longitude + "(我的位置)&to=" + location.getLatitude() + "," + location.getLongitude()
				+ "(宝贝位置)";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		startActivity(intent);
	}

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {
			@Override
			public View createRightActionView() {
				LinearLayout layout = new LinearLayout(act);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Refresh reruns the whole device request, including the marker rebuild and step
				// count.
				View refresh = ActionbarFactory.createRefreshBtnAction(LocationActivity.this.getApplicationContext(), LocationActivity.this.apphelper);
				refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						requestDeviceLocation();
					}
				});
				View more = ActionbarFactory.createMoreBtnAction(act, LocationActivity.this.apphelper);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) more.getLayoutParams();
				p.leftMargin = 10;
				more.setLayoutParams(p);
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LocationActivity.this.startActivity(new Intent(act, DeviceListActivity.class));
					}
				});
				// Order matters: refresh is child 0 and more is child 1, the index onResume hides.
				layout.addView(refresh);
				layout.addView(more);
				return layout;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(LocationActivity.this.getApplicationContext(), LocationActivity.this.apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LocationActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(LocationActivity.this.getApplicationContext(), LocationActivity.this.apphelper, null);
			}
		};
	}

	/**
	 * Asks the server for the result of the command with this id; the reply is delivered to
	 * baseHandler under the given callback code.
	 */
	private void getcmdMessage(String id, int callback) {

		final RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.TCPCMDS + "?id=" + id;
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler, callback);
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case ACTION_GET_STEPNUMBERS_RESULTCODE:
			ResultData rl = (ResultData) message.obj;
			// Only the first RunStep's mileage is shown; an empty or null list clears the text.
			List<RunStep> rs = JacksonUtil.listToListObject(rl.getItems(), RunStep.class, null);
			if (rs != null && rs.size() > 0)
				step_numbers_txt.setText("今日步数： " + String.valueOf(rs.get(0).getMileage()));
			else
				step_numbers_txt.setText("");
			break;
		case ACTION_SET_EMERGENCY_LOCATION_RESULTCODE:
			final String id2 = (String) message.obj;
			cmdMsgTask = new TimerTask() {
				@Override
				public void run() {
					// 获取指令返回信息信息
					getcmdMessage(id2, LOCATION_TIMER_CALLBACK);
				}
			};
			cmdMsgTimer = new Timer();
			// Polls once every Const.TIMER_SECOND, starting after one interval, until a
			// LOCATION_TIMER_CALLBACK reply cancels the timer.
			cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);
			break;
		case LOCATION_TIMER_CALLBACK:
			// The first reply handled here cancels the timer, so at most one result is shown per
			// command.
			if (cmdMsgTimer != null) {
				String msg2 = (String) message.obj;
				hideLoaddingDialog();
				toast(msg2);
				// The device position is reloaded only when the reply text contains the success
				// marker.
				if (msg2.contains("成功"))
					requestDeviceLocation();
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
			}
			break;
		}
	}

	@Override
	public void onMapLoaded() {
		// Map-dependent work begins only once the map has loaded, so markers and camera moves have
		// a map to act on.
		simpleLocationService.startLocation();
		mapHelper.zoomTo(Const.DEFAULT_ZOOM);
		requestDeviceLocation();
	}

	private void locate2Device() {
		DeviceLocation location = deviceManager.getDeviceLocation(DeviceManager.getDeviceId());
		// Moves the camera before placing the marker, so the device is centred at the default
		// zoom.
		mapHelper.moveCamera(location.getLatitude(), location.getLongitude(), Const.DEFAULT_ZOOM);
		View v = apphelper.loadLayoutResource(R.layout.view_device_marker);

		if (deviceMarker == null) {
			deviceMarker = mapHelper.addDeviceMarker(device, location.getLatitude(), location.getLongitude(), v);
			deviceMarker.setTitle("");
			deviceMarker.setSnippet("");
		} else {
			deviceMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
		}
		deviceMarker.showInfoWindow();
		// Takes longitude first; the resulting address arrives in onReverseGeoReturn.
		geoService.reverseGeocode(location.getLongitude(), location.getLatitude());
	}

	@Override
	public void onPositiveGeoReturn(String address, LatLonPoint point, GeoService.ResultCode resultCode) {
		if (point != null)
			mapHelper.moveCamera(MapUtil.convertToLatLng(point), Const.DEFAULT_ZOOM);
	}

	@Override
	public void onReverseGeoReturn(String address, GeoService.ResultCode resultCode) {
		if (address != null && deviceMarker != null) {
			// The address is kept on the marker so onCameraChangeFinish can restore it after the
			// info window was hidden.
			deviceMarker.setObject(address);
			deviceInfoWindow.address(address);
			deviceInfoWindow.setLocationInfo(deviceManager.getDeviceLocation(DeviceManager.getDeviceId()));
		}
	}

	@Override
	public void locationChanged(AMapLocation location) {
		if (myMarker == null) {
			myMarker = amap.addMarker(DefaultMyMarkerCreater.create(location.getLatitude(), location.getLongitude()));
		} else {
			myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void locationFailure() {
		toast("获取我的位置失败");
	}

	@Override
	protected void onPause() {
		super.onPause();
		simpleLocationService.stopLocation();
		// Marks the pause so onResume restarts the tracking stopped here.
		locationPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
		if (deviceMarker != null)
			deviceMarker.destroy();
		// Stops any emergency polling still running so it cannot deliver replies after the
		// activity is gone.
		if (cmdMsgTimer != null)
			cmdMsgTimer.cancel();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(ECBroadcast.DEVICE_CHANGED)) {
				// Refreshes the device data through the device service, then reloads the position
				// of the device now selected.
				MainApplication.getDeviceService().requestDevice();
				requestDeviceLocation();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked centres on the phone and unchecked centres on the device; either move is skipped
		// while its marker does not exist yet.
		if (isChecked) {
			if (myMarker != null)
				mapHelper.moveCamera(myMarker.getPosition());
		} else {
			if (deviceMarker != null)
				mapHelper.moveCamera(deviceMarker.getPosition());
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// The info window is hidden while the camera moves and shown again in
		// onCameraChangeFinish.
		if (deviceMarker != null)
			deviceMarker.hideInfoWindow();

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		if (deviceMarker != null) {
			deviceMarker.showInfoWindow();
			// The address is restored only after reverse geocoding has stored it on the marker.
			if (deviceMarker.getObject() != null) {
				deviceInfoWindow.address(deviceMarker.getObject().toString());
				deviceInfoWindow.setLocationInfo(deviceManager.getDeviceLocation(DeviceManager.getDeviceId()));
			}
		}
	}

}
