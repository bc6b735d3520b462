/*
 * Hosts four tab fragments and drives a one-time startup chain. On the first resume it requests a
 * user access token. On success it fetches the bound device id list, then a device token, and only
 * after that selects the position tab. The first two replies come through baseHandler and are
 * dispatched in readMessage by their what code, while the device token uses an HttpUtil.CallBack.
 * The isFirst flag keeps the chain from running again on later resumes. Each failed step offers a
 * retry through the loading dialog's error view. A broadcast receiver handles device-list
 * initialisation and remote logout.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.fragment.LifeFragment;
import com.cq.wsj.beancare.fragment.PositionFragment;
import com.cq.wsj.beancare.fragment.UserFragment;
import com.cq.wsj.beancare.fragment.WalletFragment;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.model.DeviceIdInfo;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ImageBase64Convertor;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.LoaddingDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.tencent.bugly.beta.Beta;

import java.util.List;

/**
 * 主页界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Becomes true on the first onResume and false only in onDestroy; onPause does not reset it.
	 */
	public static boolean isActive = false;
	
	//主页fragment控件
	private TextView positionTab;
	private TextView userTab;
	private TextView lifeTab;
	private TextView walletTab;
	
	/**
	 * The fragment currently shown; selectFragment hides it before showing or adding the next one.
	 */
	private Fragment currentFragment;
	
	//主页fragment
	private PositionFragment positionFragment;
	private UserFragment userFragment;
	private LifeFragment lifeFragment;
	private WalletFragment walletFragment;
	
	private BroadcastReceiver receiver;
	
	private final int REQUEST_CALLBACK_DEVICE = 0;
	private final int REQUEST_DEVICE_PHOTO_CALLBACK = 1;
	private final int REQUEST_USER_PHOTO_CALLBACK = 2;
	private final int REQUEST_VERSION = 3;
	private final int REQUEST_USER_TOKEN_CALLBCAK = 4;
	
	/**
	 * Static, so it is shared by every instance; it stays -1 until setUserAuthority is called.
	 */
	private static int userAuthority = -1;
	
	private List<Device> updateDevices;
	
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Stays 0 until the device-list callback runs, which sets it to 1 either on code 15 or just
	 * before the device token is requested.
	 */
	private int isFirst = 0;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Closes the login screen through its static reference, so the back button from here does
		// not lead back to login.
		if(LoginActivity.instance!=null) LoginActivity.instance.finish();
		init();
		checkUserHeadPhoto();
	    Beta.checkUpgrade(false, false);//升级检测
    	// Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
    	// life of the activity, not only while it is resumed.
    	registBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// The loading chain starts only while isFirst is 0; once the device callback sets it to 1,
		// returning to this screen does not reload anything.
		if(isFirst == 0) {
		initDevices();
		}
		
		/**********PGY feedback*************/
		  // 设置摇一摇反馈的摇动阈值
        PgyFeedbackShakeManager.setShakingThreshold(1000);
        // 反馈界面的Actionbar使用沉浸式
        FeedbackActivity.setBarImmersive(true);

       // 开启弹窗方式的摇一摇反馈
       PgyFeedbackShakeManager.register(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**********PGY feedback*************/
	      PgyFeedbackShakeManager.unregister();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
		// Guarded because onDestroy may run without registBroadcast having set the receiver.
		if(receiver!=null) unregisterReceiver(receiver);
	}
	
	private void init(){
		positionTab = (TextView) findViewById(R.id.tab_position);
		lifeTab = (TextView) findViewById(R.id.tab_life);
		walletTab = (TextView) findViewById(R.id.tab_wallet);
		userTab = (TextView) findViewById(R.id.tab_user);
		positionTab.setOnClickListener(this);
		lifeTab.setOnClickListener(this);
		walletTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
	}
	
	private void registBroadcast(){
		receiver = new MyBroadcastReceiver();
		IntentFilter filter  = new IntentFilter();
		filter.addAction(ECBroadcast.DEVICE_LIST_INIT);
		filter.addAction(ECBroadcast.LOGOUT);
		registerReceiver(receiver, filter);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The more button is shown only when the position tab is current and more than one
			// device is known: for example, a count of 2 shows it and a count of 1 hides it.
			if(action.equals(ECBroadcast.DEVICE_LIST_INIT)){
				if(currentFragment ==positionFragment){
					if(deviceManager.getDeviceCount()>1)
						actionbar.getRightActionView().setVisibility(View.VISIBLE);
					else
						actionbar.getRightActionView().setVisibility(View.GONE);
				}
			}else if(action.equals(ECBroadcast.LOGOUT)){
				// Clears the session and goes back to login before the toast, which tells the user
				// the account was signed in elsewhere.
				logout();
				toast("您的账号已经在其他设备登录");
			}
		}
	}
	
	private void initDevices(){
		loaddingDialog.message("正在加载，请稍后...").show();
		RequestParams param = new RequestParams();
		// Requests the user token with no parameters; the reply is handled under
		// REQUEST_USER_TOKEN_CALLBCAK in readMessage.
		HttpUtil.post(HttpRequest.HttpMethod.GET, Action.GET_TOKEN, param, baseHandler,REQUEST_USER_TOKEN_CALLBCAK);
	}
	private void UpdateDeviceIdList(){
		// Does nothing when no user is logged in.
		if(MainApplication.getLoginUser()!=null){
			RequestParams params = new RequestParams();
			// The query carries the phone number, the app id and the user token that the token
			// callback stored, so this request only makes sense after that callback has run.
			String action = Action.GET_DEVICE_IDLIST + "?phone=" + MainApplication.getLoginUser().getPhoneNumber()
					     + "&&app_id=" + "YOUR_APP_ID" + "&&access_token=" + MainApplication.getUserToken();
			HttpUtil.post(HttpRequest.HttpMethod.GET, action, params, baseHandler,REQUEST_CALLBACK_DEVICE);
		}
	}
	
	private void checkVersion(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("packageName", this.getPackageName());
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.APK_ACTION, 
				params, baseHandler, REQUEST_VERSION);
	}
	
	/**
	 * Steps run in order: preferences, application cache, image memory and disk caches, then
	 * navigation to login. If any step throws, the exception is logged and the remaining steps,
	 * including the navigation, are skipped.
	 */
	private void logout(){
		try{
			apphelper.removeSharedPreferences(Const.CID);
			apphelper.clearSharedPreferences();
			MainApplication.clearCache();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void hideOrShowSwitchDevice(){
		
		// Needs positionFragment to be non-null; every caller runs it right after
		// positionTab.performClick, which creates the fragment.
		if(!positionFragment.isHidden()){
			if(deviceManager.getDeviceCount()>1)
				actionbar.getRightActionView().setVisibility(View.VISIBLE);
			else
				actionbar.getRightActionView().setVisibility(View.GONE);
		}
	}
	
	private void checkUserHeadPhoto(){
		User user = MainApplication.getLoginUser();
		// The head photo is fetched only when the user has a photo UUID and no local copy exists
		// under that UUID.
		if(user!=null && user.getPhotoUUID()!=null && apphelper.getHeadPhoto(user.getPhotoUUID())==null)
			requestUpdateUserHeadPhoto();
	}
	
	private void requestUpdateUserHeadPhoto(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNumber", MainApplication.getLoginUser().getPhoneNumber());
		params.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
		params.addBodyParameter("operationType", "2");
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.USER_MANAGE,
				params, baseHandler,REQUEST_USER_PHOTO_CALLBACK);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_position:{
			actionbar.setTitle("北爱首护");
			selectFragment(0);
			int count = 0;
			if(deviceManager!= null){
				count = deviceManager.getDeviceCount();
			}
			System.out.println("count-->"+JacksonUtil.objectToJson(deviceManager.getAll()));
			// The count stays 0 when there is no deviceManager, which keeps the more button
			// hidden.
			if(count>1){//超过一台设备时在右侧显示更多按钮
				actionbar.getRightActionView().setVisibility(View.VISIBLE);
			}else{
				actionbar.getRightActionView().setVisibility(View.GONE);
			}
			break;
		}case R.id.tab_wallet:
			actionbar.setTitle("银联钱包");
			selectFragment(1);
			actionbar.getRightActionView().setVisibility(View.GONE);
			break;
		case R.id.tab_life:
			actionbar.setTitle("生活服务");
			selectFragment(2);
			actionbar.getRightActionView().setVisibility(View.GONE);
			break;
		case R.id.tab_user:
			// The user tab clears the title instead of setting one.
			actionbar.setTitle(null);
			selectFragment(3);
			actionbar.getRightActionView().setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Indices 0 to 3 map to the position, wallet, life and user fragments. Each fragment is
	 * created and added only on its first selection and is shown afterwards, so it keeps its state
	 * between tab switches. Any other index just hides the current fragment.
	 */
	private void selectFragment(int index){
		// All four tabs go back to their default icon and colour first, so that only the selected
		// tab ends up highlighted.
		resetTabSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(currentFragment!=null) transaction.hide(currentFragment);
		
		switch(index){
		case 0:{
			if(positionFragment==null){
				positionFragment = new PositionFragment();
				transaction.add(R.id.activity_main_viewpager, positionFragment);
			}else{
				transaction.show(positionFragment);
			}
			switchTab(positionTab, R.drawable.title_lbs_chose, R.color.bright_blue);
			currentFragment = positionFragment;
			break;
		}case 1:{
			if(walletFragment==null){
				walletFragment = new WalletFragment();
				transaction.add(R.id.activity_main_viewpager, walletFragment);
			}else{
				transaction.show(walletFragment);
			}
			switchTab(walletTab, R.drawable.title_wallet_chose, R.color.bright_blue);
			currentFragment = walletFragment;
			break;
		}case 2:{
			if(lifeFragment==null){
				lifeFragment = new LifeFragment();
				transaction.add(R.id.activity_main_viewpager, lifeFragment);
			}else{
				transaction.show(lifeFragment);
			}
			switchTab(lifeTab, R.drawable.title_life_chose, R.color.bright_blue);
			currentFragment = lifeFragment;
			break;
		}case 3:{
			if(userFragment==null){
				userFragment = new UserFragment();
				transaction.add(R.id.activity_main_viewpager, userFragment);
			}else{
				transaction.show(userFragment);
			}
			switchTab(userTab, R.drawable.title_user_chose, R.color.bright_blue);
			currentFragment = userFragment;
			break;
		}
		}
		transaction.commit();
	}
	
	private void resetTabSelection(){
		switchTab(positionTab, R.drawable.title_lbs, R.color.default_tab_text_color);
		switchTab(walletTab, R.drawable.title_wallet, R.color.default_tab_text_color);
		switchTab(lifeTab, R.drawable.title_life, R.color.default_tab_text_color);
		switchTab(userTab, R.drawable.title_user, R.color.default_tab_text_color);
	}
	
	private void switchTab(TextView v,int drawableResId,int colorResID){
		Drawable drawable = apphelper.getDrawableResource(drawableResId);
		// setCompoundDrawables draws a drawable using its own bounds, so the bounds must be set to
		// the intrinsic size or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		v.setCompoundDrawables(null, drawable, null, null);
		v.setTextColor(apphelper.getColor(colorResID));
	}

	@Override
	protected void readMessage(Message message) {
		switch(message.what){
		case REQUEST_CALLBACK_DEVICE:
			ResultData rd = (ResultData)message.obj;
			// A null reply shows a toast and a retry view whose action repeats only the
			// device-list request, not the token request.
			if(rd!=null)
				onRequestDeviceCallback(rd.getResult_code(),rd.getDevice());
			else {
				toast("网络状态差，获取绑定设备信息失败~");
				if (loaddingDialog != null) {
					loaddingDialog.http(new LoaddingDialog.HttpDialogRequest() {

						@Override
						public void sendHttp() {
							loaddingDialog.message("正在加载，请稍后...").show();
							UpdateDeviceIdList();
						}
					}).showError();
				}
			}
			break;
		case REQUEST_USER_PHOTO_CALLBACK:
			Result r = (Result)message.obj;
			if(r!=null)
				onGetUserHeadPhoto(r.getResultCode(),r.getData());
			break;
		case REQUEST_USER_TOKEN_CALLBCAK:
			ResultData rrd = (ResultData)message.obj;
			// With a token present, it is stored, VIP info is requested if the device service
			// exists, and the device list is fetched next. Without one, the retry restarts the
			// whole chain from initDevices.
			if(rrd!=null && rrd.getAccess_token() !=null){
				MainApplication.setUserToken(rrd.getAccess_token());
				if(MainApplication.getDeviceService()!= null) MainApplication.getDeviceService().RequestVipInfo();
				UpdateDeviceIdList();
			}else{
				if (loaddingDialog != null) {
					loaddingDialog.http(new LoaddingDialog.HttpDialogRequest() {

						@Override
						public void sendHttp() {
							initDevices();
						}
					}).showError();
				}
			}break;
			}
	}
	
	/**
	 * Code 0 with data parses the list into DeviceIdInfo objects and initialises the manager,
	 * while code 0 without data leaves the manager as it was. Code 15 initialises it with null,
	 * selects the position tab, hides the dialog, marks isFirst and returns without a device
	 * token. As a trace, a first call with code 0 sees isFirst 0, sets it to 1 and requests the
	 * device token; a later retry sees 1 and requests nothing more.
	 */
	private void onRequestDeviceCallback(int resultCode,Object resultData){
		if(resultCode==0){
			if(resultData!=null){
				java.util.List<DeviceIdInfo> list = JacksonUtil.listToListObject(resultData,DeviceIdInfo.class,null);
				deviceManager.initDevices(list);
			}
		} else if(resultCode==15){
			deviceManager.initDevices(null);
			positionTab.performClick();
			hideOrShowSwitchDevice();
			hideLoaddingDialog();
			isFirst = 1;
			return;
		}
		if(isFirst!=1){
			isFirst = 1;
			getDeviceToken();
		}
	}
	
	private void getDeviceToken() {
		RequestParams param = new RequestParams();
		// Sends password-grant form fields, with the device id from DeviceManager as the username.
		param.addBodyParameter("username", DeviceManager.getDeviceId());
		param.addBodyParameter("password", "YOUR_DEVICE_PASSWORD");
		param.addBodyParameter("grant_type", "password");
		param.addBodyParameter("scope", "single");
		HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, new HttpUtil.CallBack() {
			
			@Override
			public void success(int code, Object data) {
				if(data!=null){
					ResultData rt = JacksonUtil.objectToBean(data, ResultData.class);
					// Stores the token type and the access token joined by a space: for example,
					// type "Bearer" and token "abc" give "Bearer abc".
					String access_token =rt.getToken_type()+ " "+ rt.getAccess_token();
					DeviceManager.setAccessToken(access_token);
					// The position tab is selected only after the device token has been stored, so
					// the position fragment is first created when the token is already available.
					positionTab.performClick();
					hideOrShowSwitchDevice();
					hideLoaddingDialog();
				}
			}
			
			@Override
			public void failure(String msg) {
				toast("网络不给力,请设置网络");
				if (loaddingDialog != null) {
					loaddingDialog.http(new LoaddingDialog.HttpDialogRequest() {

						@Override
						public void sendHttp() {
							loaddingDialog.message("正在加载，请稍后...").show();
							getDeviceToken();
						}
					}).showError();
				}
			}
		});
	}
	
	private void onGetUserHeadPhoto(int resultCode,Object resultData){
		if(resultCode==0 &&resultData!=null){
			try {
				// The reply is base64 text, decoded and saved under the current user's photo UUID.
				// A decode or save failure is only printed, and the database steps below still
				// run.
				byte[] bytes = ImageBase64Convertor.decode(resultData.toString());
				apphelper.saveHeadPhoto(MainApplication.getLoginUser().getPhotoUUID(), bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Looks up the stored copy of the user by phone number and deletes the photo file
			// recorded there, then saves the current user in its place.
			User u = DBUtil.getById(User.class,MainApplication.getLoginUser().getPhoneNumber());
			if(u!=null && u.getPhotoUUID()!=null) apphelper.deleteHeadPhoto(u.getPhotoUUID());
			
			DBUtil.saveOrUpdate(MainApplication.getLoginUser());
		}
	}
	
	@Override
	protected void setActionbar() {
		// The right view is a more button that starts hidden and opens DeviceListActivity; the tab
		// and broadcast logic make it visible when there is more than one device. The bar has no
		// left view.
		actionbar = new ActionBar(this){
			@Override
			public View createRightActionView() {
				View v = ActionbarFactory.createMoreBtnAction(getApplicationContext(), apphelper);
				v.setVisibility(View.GONE);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),DeviceListActivity.class));
					}
				});
				return v;
			}

			@Override
			public View createLeftActionView() {
				return null;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(getApplicationContext(), apphelper, null);
			}
		};
	}

	/**
	 * Static accessors, so the value is read and written without a MainActivity instance.
	 */
	public static int getUserAuthority() {
		return userAuthority;
	}

	public static void setUserAuthority(int userAuthority) {
		MainActivity.userAuthority = userAuthority;
	}
}
