/*
 * Shows the bound device's name, photo, battery level, status, location mode, address and last fix
 * time, and launches the device features from a home screen. Data arrives in two ways: broadcasts
 * from the device service (device loaded, device changed, new system message, HTTP finished) and
 * HTTP replies, which `HttpUtil` posts to `handler`, and `handler` routes them by `what` code into
 * `readMessage`. The location reply fills the status views and may start a reverse geocode, whose
 * answer arrives in `onReverseGeoReturn`. Monitoring is a chain: popup, number dialog, command
 * POST, then a timer that polls the command result. `onResume` also rebuilds the student record
 * and push tags through two chained AsyncTasks.
 */
package com.cq.wsj.beancare.fragment;

import com.cq.wsj.beancare.common.Action;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseFragment;
import com.cq.wsj.beancare.HandlerHelper;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.DeviceSettingActivity;
import com.cq.wsj.beancare.activity.FenceListActivity;
import com.cq.wsj.beancare.activity.HistoryTrackActivity;
import com.cq.wsj.beancare.activity.LocationActivity;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.activity.MyVipActivity;
import com.cq.wsj.beancare.activity.SystemMessageActivity;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceLocationManager;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.Point;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.MatchUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.cq.wsj.beancare.view.MyPopupWindow;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.minolio.beans.GetStudentForDevidBean;
import com.minolio.beans.StudentBean;
import com.minolio.dao.DAOS;
import com.minolio.utils.PushTagBind;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, geocoder and pull-to-refresh listener, so every callback can read the
 * view fields bound in `init` and the shared `device`.
 */
public class PositionFragment extends BaseFragment implements View.OnClickListener,
		GeoService.IGeocoder, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created in `onCreateView`; every HTTP request in this class passes it, so replies come back
	 * to the main thread and into `readMessage`.
	 */
	private Handler handler;
	/**
	 * Root of the inflated layout, used for view lookups and as the popup anchor; `onMonitorClick`
	 * and `showPhoneNumber` shadow the name with their own locals.
	 */
	private View v;

	private ImageView deviceHeadPhoto;
	private TextView deviceNameTxt;
	private TextView devicePowerTxt;
	private TextView locationAddressTxt;
	private TextView locationTimeTxt;
	private TextView sysMsgContentTxt;
	private TextView locationModeTxt;
	private TextView locationMode;
	private ImageView deviceStatue;
	private TextView deviceStatueTxt;
	/**
	 * The task and timer together poll the monitor command's result; `MONITOR_CALLBACK` replaces
	 * them and the first poll reply, `requestError` or `onDestroy` cancels them.
	 */
	private TimerTask cmdMsgTask;
	private Timer cmdMsgTimer;

	private GeoService geoService;
	private BroadcastReceiver receiver;
	/**
	 * Id of the last feature button clicked; `selectClickedView` replays that action once the VIP
	 * reply grants access.
	 */
	private int contentView;
	private PopupWindow popup;
	private SwipeRefreshLayout mSwipeLayout;
    /**
     * `what` codes that tag each request so `readMessage` can tell replies apart; they must stay
     * distinct from `HttpUtil.REQUEST_ERROR`, which `dealMessage` checks first.
     */
    private final int GET_DEVCIE_LOCATION_CALLBACK = 0;
    private final int MONITOR_CALLBACK = 1;
    private final int MONITOR_TIMER_CALLBACK = 2;
    private final int PHOTO_DOWNLOAD_CALLBACK = 3;
    private final int REQUEST_ORDERPACKAGE_CALLBACK = 4;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// `init` must run before `registBroadcast` because the receiver writes to `mSwipeLayout`
		// and the location text views. Receivers run on the main thread, so none can fire before
		// this method returns and `handler` is set.
		v = inflater.inflate(R.layout.fragment_position, container, false);
		init();
		registBroadcast();
		geoService = new GeoService(activity, this);
		handler = new HandlerHelper.BasicHandler(activity) {

			@Override
			public void dealMessage(Message msg) {
				// Error replies carry their text in `obj` and are shown as a toast instead of
				// being parsed.
				if (msg.what == HttpUtil.REQUEST_ERROR) {
					ToastUtil.show(activity, msg.obj.toString());
				} else {
					readMessage(msg);
				}
			}

			@Override
			public void requestError(String msg) {
				// A failed request also stops any running monitor poll, so it does not keep
				// retrying behind a shown error.
				if (cmdMsgTimer != null)
					cmdMsgTimer.cancel();
				ToastUtil.show(activity, msg);
			}
		};

		showSystemMsg();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The student lookup runs on every resume, even with no device, because it first clears
		// the cached student and push tags.
		getStudentForDevid();
		if (DeviceManager.getDeviceId() != null) {
			if (MainApplication.getDeviceService() != null) {
				// The device service loads the device and answers with a `DEVICE_DATA_INIT`
				// broadcast, which leads to `showDevice`.
				MainApplication.getDeviceService().requestDevice();
			}
		} else {
			showDefaultDevice();
		}
	}

	/**
	 * Listens for the four device-service actions handled in `MyBroadcastReceiver`; `onDestroy`
	 * unregisters it.
	 */
	private void registBroadcast() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ECBroadcast.DEVICE_DATA_INIT);
		filter.addAction(ECBroadcast.DEVICE_CHANGED);
		filter.addAction(ECBroadcast.SYSTEM_MESSAGE);
		filter.addAction(ECBroadcast.HTTP_FINISHED);
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * One poll of a sent command's state by its id; the reply arrives under the given callback
	 * code.
	 */
	private void getcmdMessage(String id, int callback) {
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.TCPCMDS + "?id=" + id;
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, handler, callback);
	}

	private void readMessage(Message msg) {
		switch (msg.what) {
		// 获取设备当前位置
		case GET_DEVCIE_LOCATION_CALLBACK:
			Point p = msg.obj instanceof Point ? (Point) msg.obj : null; // a failed request hands on its text
			if (p != null) {
				devicePowerTxt.setVisibility(View.VISIBLE);
				v.findViewById(R.id.location_mode_txt).setVisibility(
						View.VISIBLE);
				// The battery icon is chosen from `getPower`, which reads the sixth
				// comma-separated field of `getBak2`.
				Drawable d = activity.apphelper
						.getDrawableResource(DeviceLocationManager
								.getPowerIcon(getPower(p.getBak2())));
				devicePowerTxt.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d, null);
				// The flag checks below read characters 0, 1 and 3 of `getBak2`, so shorter values
				// leave the status views as they were.
				if (p.getBak2() != null && p.getBak2().length() >= 4) {
					// A new reverse geocode is started only when character 1 is not '0' or no
					// address is shown yet. While that flag is '0' the shown address is kept and
					// no lookup is made.
					if (!p.getBak2().substring(1, 2).equals("0")
							|| locationAddressTxt.getText() == null
							|| locationAddressTxt.getText().toString()
									.equals("")) {
						geoService.reverseGeocode(
								Double.parseDouble(p.getOlng()),
								Double.parseDouble(p.getOlat()));
					}
					// A `getCzhuangtai` of 0 always shows offline, whatever the flags say.
					// Otherwise the first matching flag wins, in this order: character 0 is '0',
					// character 3 is '1', character 1 is '0', character 1 is '1'. For example,
					// "1010,..." skips the first two tests and shows the red stationary label.
					if (device.getCzhuangtai() != 0) {
						if (p.getBak2().substring(0, 1).equals("0")) {
							deviceStatueTxt.setText("充电");
							deviceStatueTxt
									.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
											R.color.lightgreen));
							deviceStatue
									.setImageResource(R.drawable.moving_statue);
						} else if (p.getBak2().substring(3, 4).equals("1")) {
							deviceStatueTxt.setText("休眠");
							deviceStatueTxt
									.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
											R.color.red));
							deviceStatue
									.setImageResource(R.drawable.online_statue);
						} else if (p.getBak2().substring(1, 2).equals("0")) {
							deviceStatueTxt.setText("静止");
							deviceStatueTxt
									.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
											R.color.red));
							deviceStatue
									.setImageResource(R.drawable.online_statue);
						} else if (p.getBak2().substring(1, 2).equals("1")) {
							deviceStatueTxt.setText("运动");
							deviceStatueTxt
									.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
											R.color.lightgreen));
							deviceStatue
									.setImageResource(R.drawable.moving_statue);
						}
					} else {
						deviceStatueTxt.setText("离线");
						deviceStatueTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.gray));
						deviceStatue.setImageResource(R.drawable.offline_statue);
					}
				}
				// The location mode is picked by substring, with "lc" tested before "p1" and
				// "wifi"; if none matches, the previous label stays.
				if (p.getBak3() != null) {
					if (p.getBak3().contains("lc")) {
						locationModeTxt.setText("基站");
						locationModeTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
								R.color.sandybrown));
					} else if (p.getBak3().contains("p1")) {
						locationModeTxt.setText("GPS");
						locationModeTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
								R.color.rosybrown));
					} else if (p.getBak3().contains("wifi")) {
						locationModeTxt.setText("WIFI");
						locationModeTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
								R.color.orangered));
					}
				}
				// `getLastLocationTime` parses the creation time, and only the hour and minute are
				// shown.
				locationTimeTxt.setText(DateUtil.toDateStr(
						getLastLocationTime(p.getCretattime()), "HH:mm"));
			} else {
				// With no point, the cached location for this device is cleared and the power,
				// time and address views are emptied.
				MainApplication.getDeviceManager().setDeviceLocation(
						DeviceManager.getDeviceId(), null);
				devicePowerTxt.setVisibility(View.GONE);
				locationTimeTxt.setText(null);
				locationAddressTxt.setText(null);
			}
			break;
		case MONITOR_CALLBACK:
			// The monitor POST reply carries the command id; the poll starts after
			// `Const.TIMER_SECOND` and repeats at that period.
			final String id = (String) msg.obj;
			// Any earlier poll is cancelled first, so only one timer polls at a time.
			if (cmdMsgTimer != null)
				cmdMsgTimer.cancel();
			cmdMsgTask = new TimerTask() {
				@Override
				public void run() {
					getcmdMessage(id, MONITOR_TIMER_CALLBACK);
				}
			};
			cmdMsgTimer = new Timer();
			cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);
			break;
		case MONITOR_TIMER_CALLBACK:
			// The first poll reply ends polling whatever its content. A message containing "成功"
			// adds a prompt to answer the terminal's call.
			if (cmdMsgTimer != null) {
				String message = (String) msg.obj;
				ToastUtil.show(MainApplication.getContext(),message);
				if (message.contains("成功"))
					ToastUtil.show(activity,
							"请注意接听终端电话");
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
			}
			break;
		case PHOTO_DOWNLOAD_CALLBACK:
			Bitmap bm = (Bitmap) msg.obj;
			deviceHeadPhoto.setImageBitmap(bm);
			// The downloaded photo is shown and also saved under the current device id.
			AppHelper apphelper = new AppHelper(MainApplication.getContext(), MainApplication.APP_NAME);
			apphelper.saveHeadPhoto(DeviceManager.getDeviceId(), bm);
			break;
		case REQUEST_ORDERPACKAGE_CALLBACK:
			ResultData rd = (ResultData) msg.obj;
			// A null result is ignored; otherwise the result code and order decide access in
			// `requestOrderPackageCallback`.
			if(rd != null){
				this.requestOrderPackageCallback(rd.getResult_code(),rd.getOrder());
			}
			break;
		default:
			break;
		}
	}

	//用户是否有权限
    public boolean checkAuthority() {
        // Always returns true, so every feature button in `onClick` acts at once without the VIP
        // check.
        return true;
    }
    //获取vip信息
	private void RequestVipInfo(){
		// Nothing is requested without both a user token and a logged-in user, because both go
		// into the query string.
		if (MainApplication.getUserToken() == null || MainApplication.getLoginUser() == null) return;
		RequestParams param = new RequestParams();
		String action = Action.GET_PACKAGE_ORDERINFO + "&access_token="
				+ MainApplication.getUserToken() + "&phone=" + MainApplication.getLoginUser().getPhoneNumber();
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, handler, this.REQUEST_ORDERPACKAGE_CALLBACK);
	}

	/**
	 * Code 0 with a non-null order grants authority 1 and replays the clicked feature. Codes 104
	 * and 15 set authority 0 with different prompts. Any other code changes nothing.
	 */
	private void requestOrderPackageCallback(int ResultCode,Object order){
		if(ResultCode == 0 && order != null){
			selectClickedView();
            MainActivity.setUserAuthority(1);
		}
		else if(ResultCode == 104){
            ToastUtil.show(MainApplication.getContext(), "对不起，您的套餐已经过期，请充值续费");
			MainActivity.setUserAuthority(0);
		}
		else if(ResultCode == 15){
			ToastUtil.show(MainApplication.getContext(), "请充值获取Vip关注者权限");
			MainActivity.setUserAuthority(0);
		}
	}

	private void selectClickedView(){
		switch (contentView) {
			case R.id.home_btn_location:
				startActivity(new Intent(activity, LocationActivity.class));
				break;
			case R.id.home_btn_track:
				startActivity(new Intent(activity, HistoryTrackActivity.class));
				break;
			case R.id.home_btn_fence:
				startActivity(new Intent(activity, FenceListActivity.class));
				break;
			case R.id.home_btn_call:
				callDevice();
				break;
			case R.id.home_btn_monitor:
				// Monitoring is refused while `getCzhuangtai` is 0, the same state shown as
				// offline.
				if (device.getCzhuangtai() == 0) {
					ToastUtil.show(activity, "当前设备离线，无法进行监听");
					break;
				}
				onMonitorClick();
				break;
		}
	}

	/**
	 * Keeps characters 0–9 and 11–18 of `time` and joins them with a space, so whatever separator
	 * sits at index 10 does not matter. Strings shorter than 19 characters throw. `parse` with a
	 * `ParsePosition` returns null instead of throwing when the text does not match the pattern.
	 */
	private Date getLastLocationTime(String time) {
		String str = time.substring(0, 10) + " " + time.substring(11, 19);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(str, pos);
		return date;
	}

	/**
	 * Maps the sixth comma field of `data` onto 0–100 in three linear bands. Values up to 3.3 give
	 * 0, 3.3–3.7 give 0–10, 3.7–3.8 give 10–50, and 3.8–4.15 give 50–100, with anything above
	 * capped at 100. For example, 3.75 gives 10 + 40 × 0.05 / 0.1 = 30, and 3.9 gives 50 + 50 ×
	 * 0.1 / 0.35 ≈ 64.3. A null or empty field counts as 0.
	 */
	private double getPower(String data) {
		double power = 0;
		String p = data == null ? null : data.split("\\,")[5];
		if (p == null || p.equals(""))
			power = 0d;
		else
			power = Double.parseDouble(p);
		if (power <= 3.3d) {
			power = 0d;
		} else if (power >= 3.8d) {
			power = power - 3.8d;
			power = (50 + 50 * power / (4.15d - 3.8d));
			if (power > 100)
				power = 100;
		} else if (power >= 3.7d) {
			power = power - 3.7d;
			power = (10 + 40 * power / (3.8d - 3.7d));
		} else if (power >= 3.3d) {
			power = power - 3.3d;
			power = (10 * power / (3.7d - 3.3d));
		}
		return power;
	}

	@Override
	public void onDestroy() {
		// The poll timer has its own thread, so it is stopped here, and the receiver is
		// unregistered before the views it touches go away.
		if (cmdMsgTimer != null)
			cmdMsgTimer.cancel();
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void showSystemMsg() {
		// Takes the first `SystemMessage` row addressed to the current device id, ordered by id.
		SystemMessage msg = DBUtil.getFrist(Selector.from(SystemMessage.class)
				.where("acceptUser", "=", DeviceManager.getDeviceId())
				.orderBy("id", true));
		if (msg != null) {
			// The create time is cut just before its last colon, so "08:15:30" shows as "08:15",
			// followed by the title.
			sysMsgContentTxt.setText(msg.getCreateTime().substring(0,
					msg.getCreateTime().lastIndexOf(":"))
					+ "   " + msg.getTitle());
			// The new-message marker shows only while that message is unread.
			if (msg.isRead())
				v.findViewById(R.id.home_new_sys_msg_prompt).setVisibility(
						View.GONE);
			else
				v.findViewById(R.id.home_new_sys_msg_prompt).setVisibility(
						View.VISIBLE);
		} else {
			sysMsgContentTxt.setText("无");
			v.findViewById(R.id.home_new_sys_msg_prompt).setVisibility(
					View.GONE);
		}
	}

	private void showDevice() {
		if (DeviceManager.getDeviceId() != null && DeviceManager.getDevice() != null) {
			// `device` is set here, and `onClick`, `readMessage` and `callDevice` all read it;
			// until a device loads, `onClick` refuses every button except system messages.
			device = DeviceManager.getDevice();
			String deviceType;
			// Only the `getCvar` values "10", "20" and "30" get a type label; anything else,
			// including null, gets the not-set label.
			if (device.getCvar() != null && device.getCvar().equals("10")) {
				deviceType =" <老人卡>";
			} else if (device.getCvar() != null && device.getCvar().equals("20")) {
				deviceType =" <学生卡>";
			} else if (device.getCvar() != null && device.getCvar().equals("30")) {
				deviceType =" <拐杖>";
			} else {
				deviceType =" <设备类型未设置>";
			}
			deviceNameTxt.setText(device.getName()+deviceType);

			// A non-empty `getPhotoUUID` loads the remote photo; otherwise the default terminal
			// image is shown.
			if(device.getPhotoUUID()!= null && !device.getPhotoUUID().equals("")){
				MainApplication.displayImage(deviceHeadPhoto);
			}else {
				deviceHeadPhoto.setImageResource(R.drawable.terminal);
			}

			// Only the offline state is set here; for an online device the status waits for the
			// location reply in `readMessage`.
			if(device.getCzhuangtai() == 0){
				deviceStatueTxt.setText("离线");
				deviceStatueTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.gray));
				deviceStatue.setImageResource(R.drawable.offline_statue);
			}
			requestDeviceLocation();
		}
	}

	/**
	 * Asks for the device's latest point with the access token in the `Authorization` header; the
	 * reply arrives as `GET_DEVCIE_LOCATION_CALLBACK`.
	 */
	private void requestDeviceLocation() {
		String access_token = DeviceManager.getAccessToken();
		RequestParams token_params = new RequestParams();
		token_params.addHeader("Authorization", access_token);
		String cid = DeviceManager.getDeviceId();
		String action = Action.POINT + "?cid=" + cid;
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, token_params, handler, GET_DEVCIE_LOCATION_CALLBACK);
	}

	/**
	 * Resets every device view for the case with no device id, hiding the power and location-mode
	 * views.
	 */
	private void showDefaultDevice() {
		deviceNameTxt.setText("未绑定终端");
		deviceHeadPhoto.setImageResource(R.drawable.terminal);
		devicePowerTxt.setVisibility(View.GONE);
		deviceStatueTxt.setText("离线");
		deviceStatueTxt.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.gray));
		deviceStatue.setImageResource(R.drawable.offline_statue);
		locationMode.setVisibility(View.GONE);
		locationModeTxt.setVisibility(View.GONE);
		locationTimeTxt.setText(null);
		locationAddressTxt.setText(null);
	}

	@SuppressLint("InlinedApi")
	private void init() {
		sysMsgContentTxt = (TextView) v.findViewById(R.id.home_sys_msg);
		deviceNameTxt = (TextView) v.findViewById(R.id.home_devicename);
		devicePowerTxt = (TextView) v.findViewById(R.id.home_power);
		deviceHeadPhoto = (ImageView) v.findViewById(R.id.home_devicephoto);
		locationAddressTxt = (TextView) v
				.findViewById(R.id.home_locationaddress);
		locationTimeTxt = (TextView) v.findViewById(R.id.home_locationtime);
		deviceStatue = (ImageView) v.findViewById(R.id.device_statue);
		locationModeTxt = (TextView) v.findViewById(R.id.location_mode);
		locationMode = (TextView) v.findViewById(R.id.location_mode_txt);
		deviceStatueTxt = (TextView) v.findViewById(R.id.device_statue_txt);

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		// These colours are only for the pull-to-refresh spinner; a pull calls `onRefresh`.
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		v.findViewById(R.id.home_btn_location).setOnClickListener(this);
		v.findViewById(R.id.home_btn_fence).setOnClickListener(this);
		v.findViewById(R.id.home_btn_track).setOnClickListener(this);
		v.findViewById(R.id.home_btn_devicesetting).setOnClickListener(this);
		v.findViewById(R.id.home_btn_monitor).setOnClickListener(this);

		v.findViewById(R.id.home_btn_call).setOnClickListener(this);
		v.findViewById(R.id.home_btn_query_wallet).setOnClickListener(this);
		v.findViewById(R.id.home_btn_transfer_accounts)
				.setOnClickListener(this);
		v.findViewById(R.id.home_btn_vip).setOnClickListener(this);
		v.findViewById(R.id.home_sysmsg_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button except the system-message row needs a loaded `device`.
		if (v.getId() != R.id.home_sysmsg_layout && device == null) {
			ToastUtil.show(activity, "请先绑定或关注终端");
		} else {
			switch (v.getId()) {
				case R.id.home_btn_location:
					// `contentView` is recorded before the check so `selectClickedView` can repeat
					// the same action later.
					contentView = R.id.home_btn_location;
					if(checkAuthority())
					startActivity(new Intent(activity, LocationActivity.class));
					break;
				case R.id.home_btn_track:
					contentView = R.id.home_btn_track;
					if(checkAuthority())
					startActivity(new Intent(activity, HistoryTrackActivity.class));
					break;
				case R.id.home_btn_fence:
					contentView = R.id.home_btn_fence;
					if(checkAuthority())
					startActivity(new Intent(activity, FenceListActivity.class));
					break;
				case R.id.home_btn_call:
					contentView = R.id.home_btn_call;
					if(checkAuthority())
					callDevice();
					break;
				case R.id.home_btn_monitor:
					contentView = R.id.home_btn_monitor;
					if (device.getCzhuangtai() == 0) {
						ToastUtil.show(activity, "设备未开启");
						break;
					}
					if(checkAuthority())
					onMonitorClick();
					break;
				case R.id.home_btn_lbs_pay:
					ToastUtil.show(activity, "该功能暂未开放");
					break;
				case R.id.home_sysmsg_layout:
					startActivity(new Intent(activity, SystemMessageActivity.class));
					break;
				case R.id.home_btn_query_wallet:
					ToastUtil.show(MainApplication.getContext(), "功能暂未开放");
					break;
				case R.id.home_btn_transfer_accounts:
					ToastUtil.show(MainApplication.getContext(), "功能暂未开放");
					break;
				case R.id.home_btn_vip:
					startActivity(new Intent(activity, MyVipActivity.class));
					break;
				case R.id.home_btn_devicesetting:
					// Only a manager may open device settings, and the device's `getAuthId` is
					// passed along.
					if (!MainApplication.getDeviceManager().isManager()) {
						ToastUtil.show(activity,
								"您不是管理员，无法设置该终端信息");
					} else {
						startActivity(new Intent(activity, DeviceSettingActivity.class)
								.putExtra("authId", device.getAuthId()));
					}
					break;

				default:
					break;
			}
		}
	}

	private void callDevice() {
		// With no call number set, the prompt depends on whether the logged-in user's number
		// equals the device's manager number.
		if (ValidationUtil.isNullOrEmpty(device.getPhoneNumber())) {
			if (MainApplication.getLoginUser().getPhoneNumber()
					.equals(device.getManagerNumber())) {
				ToastUtil.show(activity, "请先设置终端呼叫号码");
			} else {
				ToastUtil.show(activity,
						"该终端尚未设置呼叫号码，请联系终端管理员");
			}
		} else {
			// `ACTION_CALL` dials at once without a dialer screen.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + device.getPhoneNumber()));
			startActivity(intent);
		}
	}

	private void onMonitorClick() {
		// Reuses the photo-source popup layout and relabels its two rows as network and SMS
		// monitoring.
		View v = activity.apphelper.loadLayoutResource(R.layout.view_popup_headerchoose);
		((TextView)v.findViewById(R.id.select_from_camera)).setText("使用网络发起监听");
		((TextView)v.findViewById(R.id.select_from_album)).setText("使用短信发起监听");
		popup = new MyPopupWindow(activity);
		popup.setContentView(v);
		popup.setAnimationStyle(R.style.PopupFadeAnimStyle);
		v.findViewById(R.id.select_from_album).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						// The SMS option only asks for confirmation, and its positive button only
						// shows a not-yet-available toast.
						if (device.getPhoneNumber() == null) {
							ToastUtil.show(activity, "请先设置终端手机号码");
						} else {
							new MyDialog(activity)
									.setMessage(
											"使用短信发起监听将产生额外短信费用，是否发送？")
									.setPositive("是",
											new MyDialog.PositiveListener() {
												@Override
												public void onClick(
														View contentView) {
													ToastUtil.show(activity, "功能暂未开放");
												}

											}).setNegative("否", null).show();
						}
					}
				});
		v.findViewById(R.id.select_from_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						// The network option goes on to ask for the number the device should call.
						showPhoneNumber();
					}
				});
		// Anchored to the fragment root, because the local `v` here is the popup content.
		popup.showAtLocation(this.v, Gravity.BOTTOM, 0, 0);
	}

	private void showPhoneNumber() {
		final EditText v = (EditText) activity.apphelper
				.loadLayoutResource(R.layout.view_dialog_input);
		v.setInputType(InputType.TYPE_CLASS_PHONE);
		v.setHint("请输入您的电话号码");
		// The dialog is prefilled with the logged-in user's number.
		v.setText(MainApplication.getLoginUser().getPhoneNumber());
		new MyDialog(activity).setContent(v).setPositive("确定", new MyDialog.PositiveListener() {
			@Override
			public void onClick(View contentView) {
				// Spaces are stripped before validation. An empty number is passed on to
				// `sendMonitor` unchanged; only a non-empty one must pass
				// `MatchUtil.isPhoneNumber`.
				String number = ((EditText) contentView).getText().toString().replaceAll(" ", "");
				if (!number.equals("") && !MatchUtil.isPhoneNumber(number)) {
					ToastUtil.show(activity, "电话号码不合法");
				} else {
					sendMonitor(number);
				}
			}
		}).setNegative("取消", null).show();
	}

	private void sendMonitor(String number) {
		// Builds the `MONITOR` command with the callback number as its parameter.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "MONITOR");
			jsonObj.put("parameter", number);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "远程监控");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = Action.TCPCMDS + "?cid="
				+ DeviceManager.getDeviceId();
		// The reply holds the command id, which `MONITOR_CALLBACK` uses to start polling.
		HttpUtil.post(HttpRequest.HttpMethod.POST, action, jsonObj, handler, MONITOR_CALLBACK, null, null);
		ToastUtil.show(activity, "监听指令已发送，请等待...");
	}

	@Override
	public void onPositiveGeoReturn(String address, LatLonPoint point,
			GeoService.ResultCode resultCode) {
	}

	@Override
	public void onReverseGeoReturn(String address, GeoService.ResultCode resultCode) {
		// The address is shown whatever `resultCode` reports.
		locationAddressTxt.setText(address);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收广播");
			String action = intent.getAction();
			// Clearing the address first forces `readMessage` to geocode the new device even if
			// its stationary flag is set.
			if (action.equals(ECBroadcast.DEVICE_CHANGED)) {
				locationAddressTxt.setText(null);
				MainApplication.getDeviceService().requestDevice();
			} else if (action.equals(ECBroadcast.DEVICE_DATA_INIT)) {
				// Each finished load or HTTP round ends the refresh spinner started by
				// `onRefresh`.
				mSwipeLayout.setRefreshing(false);
				if (DeviceManager.getDevice() != null)
					showDevice();
			} else if (action.equals(ECBroadcast.SYSTEM_MESSAGE)) {
				showSystemMsg();
			} else if (action.equals(ECBroadcast.HTTP_FINISHED)) {
				mSwipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The spinner stops when the service broadcasts `DEVICE_DATA_INIT` or `HTTP_FINISHED`.
		if (MainApplication.getDeviceService() != null) {
			MainApplication.getDeviceService().requestDevice();
		}
	}

	public void getStudentForDevid() {
		// The cached student is cleared and push tags removed first; they come back only if both
		// lookups below succeed.
		MainApplication.m_Student = null;
		PushTagBind.remove(MainApplication.getContext());
		if (DeviceManager.getDeviceId() != null && DeviceManager.getDeviceId().length() > 0) {
			new GetStudentForDevidAsync(DeviceManager.getDeviceId()).execute();
		}
	}

	/**
	 * First lookup: finds the student uid bound to the device id, then starts `StudentInfoAsync`
	 * with it on the main thread.
	 */
	class GetStudentForDevidAsync extends
			AsyncTask<String, Integer, GetStudentForDevidBean> {
		private String devid;

		public GetStudentForDevidAsync(String devid) {
			this.devid = devid;
		}

		@Override
		protected GetStudentForDevidBean doInBackground(String... args) {
			DAOS dao = new DAOS();
			return dao.GetStudentForDevid(this.devid);
		}

		@Override
		protected void onPostExecute(GetStudentForDevidBean result) {
			if (result == null) {
				Log.i("tag", "该设备没有绑定过学生账号！");
			} else {
				new StudentInfoAsync(result.getUid()).execute();
			}
		}
	}

	/**
	 * Second lookup: loads the student with the stored user name, password and group id, caches it
	 * in `MainApplication.m_Student`, and binds the push tags.
	 */
	class StudentInfoAsync extends AsyncTask<String, Integer, StudentBean> {
		private String uid;

		public StudentInfoAsync(String uid) {
			this.uid = uid;
		}

		@Override
		protected StudentBean doInBackground(String... args) {
			DAOS dao = new DAOS();
			return dao.StudentInfo(MainApplication.m_UserName,
					MainApplication.m_PassWord, MainApplication.m_GroupId,
					this.uid);
		}

		@Override
		protected void onPostExecute(StudentBean result) {
			if (result == null) {
				Log.i("tag", "获取学生信息失败！");
			} else {
				MainApplication.m_Student = result;
				// 绑定别名和标签
				PushTagBind.bind(MainApplication.getContext());
			}
		}
	}
}
