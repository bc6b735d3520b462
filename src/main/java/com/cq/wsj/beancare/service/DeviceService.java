/*
 * Sends device and account HTTP requests through HttpUtil, each tagged with a request code and
 * answered through the shared baseHandler. readMessage sends each reply, by that code, to a
 * callback that updates DeviceManager, the user token in MainApplication or MainActivity's
 * authority, and then announces the change by broadcast. Clients reach the service by binding and
 * calling getService on the returned binder. requestDeviceToken has to succeed before
 * requestDevice can do anything, since requestDevice needs the access token that
 * onRequestTokenCallback stores.
 */
package com.cq.wsj.beancare.service;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.model.DeviceData;
import com.cq.wsj.beancare.model.DeviceIdInfo;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class DeviceService extends BaseService {
	
	/**
	 * These codes come back as msg.what and pick the case in readMessage, so each must be unique.
	 */
	private final int REQUEST_CALLBACK_DEVICE = 0;
	private final int REQUEST_CALLBACK_DEVICEINFO = 1;
	private final int REQUEST_TOKEN_CALLBACK = 2;
	private final int REQUEST_USER_TOKEN_CALLBACK = 3;
	private final int REQUEST_ORDERPACKAGE_CALLBACK = 4;

	private DeviceManager deviceManager;
	private List<Device> updateDevices;
	
	/**
	 * onBind returns a new one of these on every bind, and a client casts the IBinder to
	 * DeviceServiceInterface to get this service.
	 */
	public class MyDeviceBinder extends Binder implements DeviceServiceInterface {
		public DeviceService getService() {
			return DeviceService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyDeviceBinder();
	}
	
	public interface DeviceServiceInterface {
		public DeviceService getService();
	}
	
	/**
	 * Returns silently unless there is both a user token and a logged-in user. It also caches the
	 * DeviceManager so that onRequestDeviceCallback can fill it when the reply arrives.
	 */
	public void requestDevices() {
		String loginToken = MainApplication.getUserToken();
		if (loginToken==null || MainApplication.getLoginUser()==null) {
			return;
		}
		deviceManager = MainApplication.getDeviceManager();
		RequestParams params = new RequestParams();
		String action = Action.GET_DEVICE_IDLIST + "?phone=" + MainApplication.getLoginUser().getPhoneNumber() + "&&app_id=YOUR_APP_ID&&access_token=" + MainApplication.getUserToken() + "&&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpRequest.HttpMethod.POST, action, params, baseHandler, REQUEST_CALLBACK_DEVICE);
	}
	
	/**
	 * The reply comes back under REQUEST_ORDERPACKAGE_CALLBACK, and requestOrderPackageCallback
	 * turns it into the user's authority level.
	 */
	public void RequestVipInfo() {
		String loginToken = MainApplication.getUserToken();
		if (loginToken==null || MainApplication.getLoginUser()==null) {
			return;
		}
		RequestParams param = new RequestParams();
		String action = Action.GET_PACKAGE_ORDERINFO + "&access_token=" + MainApplication.getUserToken() + "&phone=" + MainApplication.getLoginUser().getPhoneNumber();
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler, REQUEST_ORDERPACKAGE_CALLBACK);
	}

	/**
	 * Makes a password-grant token request with the device id as user name. The reply is stored by
	 * onRequestTokenCallback.
	 */
	public void requestDeviceToken() {
		String cid = DeviceManager.getDeviceId();
		if (cid==null) {
			return;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("username",cid);
		param.addBodyParameter("password","YOUR_DEVICE_PASSWORD");
		param.addBodyParameter("grant_type","password");
		param.addBodyParameter("scope","single");
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, baseHandler, REQUEST_TOKEN_CALLBACK);
	}
	
	/**
	 * If the token or device id is missing, it still broadcasts HTTP_FINISHED so that the UI
	 * waiting on the request stops its pull-to-refresh.
	 */
	public void requestDevice() {
		String access_token = DeviceManager.getAccessToken();
		String cid = DeviceManager.getDeviceId();
		if (access_token == null || cid == null) {
			System.out.println("发送广播,通知关闭下拉刷新");
			MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.HTTP_FINISHED));
			return;
		}
		deviceManager = MainApplication.getDeviceManager();
		RequestParams params = new RequestParams();
		// This header carries the "type token" string that onRequestTokenCallback built.
		params.addHeader("Authorization", access_token);
		String action = Action.GET_DEVICE + "?cid=" + cid + "&&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, baseHandler, REQUEST_CALLBACK_DEVICEINFO);
	}

	/**
	 * Sends no parameters. A reply that holds an access token replaces the user token, and any
	 * other reply is ignored.
	 */
	public void requestUserToken() {
		RequestParams param = new RequestParams();
		HttpUtil.post(HttpRequest.HttpMethod.GET, Action.GET_TOKEN, param, baseHandler, REQUEST_USER_TOKEN_CALLBACK);
	}

	@Override
	protected void readMessage(Message msg) {
		// Most cases cast msg.obj to ResultData and skip a null reply, but a null device-list
		// reply still broadcasts HTTP_FINISHED. Device info is passed raw and converted later.
		switch (msg.what) {
		case REQUEST_CALLBACK_DEVICE:
			ResultData rd = (ResultData)msg.obj;
			if (rd != null) {
				onRequestDeviceCallback(rd.getResult_code(), rd.getDevice());
			}else {
				MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.HTTP_FINISHED));
			}
			break;
		case REQUEST_CALLBACK_DEVICEINFO:
			onRequestDeviceinfoCallback(msg.obj);
			break;
		case REQUEST_ORDERPACKAGE_CALLBACK:
			ResultData rdd = (ResultData)msg.obj;
			if (rdd!=null) {
				requestOrderPackageCallback(rdd.getResult_code(), rdd.getOrder());
			}
			break;
		case REQUEST_TOKEN_CALLBACK:
			ResultData res = (ResultData)msg.obj;
			if (res!=null) {
				onRequestTokenCallback(res);
			}
			break;
		case REQUEST_USER_TOKEN_CALLBACK:
			ResultData data = (ResultData)msg.obj;
			if (data != null && data.getAccess_token() != null) {
				MainApplication.setUserToken(data.getAccess_token());
			}
			break;
		default:
			break;	
		}
	}
	
	/**
	 * Result 0 with an order gives authority 1, and 104 or 15 gives 0. Any other code leaves the
	 * authority as it was, so code 0 with a null order changes nothing.
	 */
	private void requestOrderPackageCallback(int ResultCode,Object order) {
		if (ResultCode == 0 && order != null) {
			MainActivity.setUserAuthority(1);
		} else if (ResultCode == 104 || ResultCode == 15) {
			MainActivity.setUserAuthority(0);
		}
	}
	
	/**
	 * For a token type T and token abc, the stored value is "T abc". If an exception occurs it is
	 * only printed, and DEVICE_CHANGED is not sent.
	 */
	private void onRequestTokenCallback(ResultData rd) {
		try {
			String access_token = rd.getToken_type() + " " +  rd.getAccess_token();
			DeviceManager.setAccessToken(access_token);
			sendBroadcast(new Intent(ECBroadcast.DEVICE_CHANGED));
		}catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * DEVICE_LIST_INIT is broadcast first, whatever the code. Code 0 with data converts the data
	 * into a DeviceIdInfo list for initDevices. Code 15 calls initDevices(null). Code 13 asks for
	 * a new user token through the service registered in MainApplication but does not send the
	 * list request again.
	 */
	private void onRequestDeviceCallback(int resultCode,Object resultData) {
		MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.DEVICE_LIST_INIT));
		if (resultCode == 0) {
			if (resultData != null) {
				List<DeviceIdInfo> list = JacksonUtil.listToListObject(resultData, DeviceIdInfo.class,null);
				if (deviceManager != null) {
					deviceManager.initDevices(list);
				}
			}
		} else if (resultCode==15)  {
			if (deviceManager != null) {
				deviceManager.initDevices(null);
			}
		} else if (resultCode == 13) {
			if (MainApplication.getDeviceService() != null) {
				MainApplication.getDeviceService().requestUserToken();
			}
		}
	}
	
	/**
	 * Deletes the SystemMessage rows and resets the max message id to 0, but only when at least
	 * one row exists.
	 */
	public void clearData() {
		if (DBUtil.count(SystemMessage.class) > 0) {
			DBUtil.deleteAll(SystemMessage.class);
			DeviceManager.setMax_msgId(0);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void onRequestDeviceinfoCallback(Object resultData) {
		DeviceData devicedata = JacksonUtil.objectToBean(resultData, DeviceData.class);
		if (devicedata == null) {
			ToastUtil.show(getApplicationContext(), "请求超时，更新设备信息失败~");
			System.out.println("发送广播,通知关闭动画");
			MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.HTTP_FINISHED));
		} else {
			Device device = new Device();
			device.setDeviceId(devicedata.getCid());
			device.setPhotoUUID(devicedata.getEphoto());
			device.setPhoneNumber(devicedata.getCtel());
			device.setManagerNumber(devicedata.getClink());
			device.setName(devicedata.getCname());
			device.setCzhuangtai(devicedata.getCzhuangtai());
			device.setCvar(devicedata.getCvar());
			DeviceManager.setDevice(device);
			System.out.println("发送广播,通知设备信息更新");
			MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.DEVICE_DATA_INIT));
		}
	}

}
