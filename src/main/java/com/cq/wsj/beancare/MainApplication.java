/*
 * Application singleton that holds login state for the whole process and runs startup setup.
 * onCreate installs the global exception handler, creates the public directory, configures Bugly
 * upgrades, opens the database, then starts JPush, the image loader and the Baidu map SDK. Static
 * accessors work through the saved instance. getLoginUser lazily rebuilds the user from stored
 * preferences, getDeviceManager builds a manager for that user's phone number, and
 * getDeviceService binds the device service on demand. init records a user after login and starts
 * the services, while clearCache drops every cached value.
 */
package com.cq.wsj.beancare;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.cq.wsj.beancare.activity.LoginActivity;
import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.model.User;
import com.cq.wsj.beancare.service.DeviceService;
import com.cq.wsj.beancare.service.ECareService;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.FileUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minolio.beans.StudentBean;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MainApplication extends Application {

	public static final String APP_NAME = "ecare";

	/**
	 * Built lazily by getDeviceManager and dropped by clearCache.
	 */
	private static DeviceManager deviceManager;
	/**
	 * Set in onCreate; every static helper that dereferences it assumes onCreate has already run.
	 */
	private static MainApplication instance;
	private static User loginUser;

	private DeviceService deviceService;

	private GloableException gloableException;

	private static String userToken = null;
	private static String Logintime;

	public static String m_UserName = "";// 登陆用户
	public static String m_PassWord = null;// 登陆密码
	public static String m_GroupId = "1";// 登录模式
	public static String m_expire = null;// 到期时间
	public static StudentBean m_Student = null;// 当前宝贝

	/**
	 * The crash handler is installed before any other setup, and DBUtil.createDB must run before
	 * resetData, which counts and deletes rows in that database.
	 */
	@Override
	/**
	 * 腾讯Bugly
	 */
	public void onCreate() {
		super.onCreate();
		instance = this;
		gloableException = new GloableException();
		Thread.setDefaultUncaughtExceptionHandler(gloableException);
		initRootDirectory();

		// 初始化SDK
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// 设置是否开启自动检测升级
		Beta.autoInit = true;
		// 设置是否自动检查更新
		Beta.autoCheckUpgrade = false;

		// 添加可显示弹窗的Activity
		Beta.canShowUpgradeActs.add(MainActivity.class);
		Beta.canShowUpgradeActs.add(LoginActivity.class); // 不知道加LoginActiivity好不好
		// 设置升级检查策略是否显示“强制升级”对话框
		Beta.showInterruptedStrategy = true;

		DBUtil.createDB(getContext());
		resetData();

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(configuration);
		
		SDKInitializer.initialize(getApplicationContext());
	}

	public static void displayImage(final ImageView imageview) {

		// Nothing happens when the current device has no photo UUID, and the ImageView is left
		// unchanged. getDevice must not return null here.
		if (DeviceManager.getDevice().getPhotoUUID() != null
				&& !DeviceManager.getDevice().getPhotoUUID().equals("")) {

			// The first character of the UUID is dropped before it is appended to the fixed base
			// URL, so a UUID of "/abc.jpg" yields base plus "abc.jpg".
			String deviceImageUrl = "http://card.example"
					+ DeviceManager.getDevice().getPhotoUUID()
							.substring(
									1,
									DeviceManager.getDevice().getPhotoUUID()
											.length());

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageOnFail(R.drawable.terminal).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// Loading into a NonViewAware decodes a 72x72 crop without binding to any view. The
			// listener therefore pushes the placeholder and the finished bitmap into imageview
			// itself, and a failed load leaves the loading drawable showing.
			NonViewAware nonViewAware = new NonViewAware(new ImageSize(72, 72),
					ViewScaleType.CROP);
			ImageLoader.getInstance().displayImage(deviceImageUrl, nonViewAware,
					defaultOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							imageview.setImageResource(R.drawable.loading);

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							imageview.setImageBitmap(arg2);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}

	}

	public static User getLoginUser() {
		// Credentials are restored only when init stored both a phone number and a password.
		// Otherwise this returns null, and the next call tries again.
		if (loginUser == null) {
			AppHelper helper = new AppHelper(instance
					.getApplicationContext(), APP_NAME);
			String phoneNumber = helper.getStringPreferences(
					Const.LOGIN_USER_PHONENUMBER, null);
			String password = helper.getStringPreferences(
					Const.LOGIN_USER_PASSWORD, null);
			if (phoneNumber != null && password != null) {
				loginUser = new User();
				loginUser.setPhoneNumber(phoneNumber);
				loginUser.setPassword(password);

				if (DeviceManager.getDeviceId() != null) {
					// Messages for the current device come back newest createTime first, so
					// element 0 sets DeviceManager's highest known message id.
					List<SystemMessage> msgs = DBUtil
							.get(Selector
									.from(SystemMessage.class)
									.where("acceptUser", "=",
											DeviceManager.getDeviceId())
									.orderBy("createTime", true));
					if (msgs != null && msgs.size() > 0) {
						DeviceManager.setMax_msgId(msgs.get(0).getId());
					}
				}
			}
		}
		return loginUser;
	}

	private void initRootDirectory() {

		// Without an SD card, no directory is created.
		if (FileUtil.hasSDCard()) {

			File rootDirectory = new File(Const.PUBLIC_FILE_ROOT_DIRECTORY);
			if (!rootDirectory.exists()) {
				rootDirectory.mkdirs();
			}
		}
	}

	private void resetData() {
		int count = DBUtil.count(SystemMessage.class);
		// Pruning happens only above the cache limit, and then it removes every message older than
		// seven days. 604800 s times 1000 gives 604,800,000 ms before now, and the cutoff is
		// compared as a date string.
		if (count > Const.MAX_CACHE_SYSMSG) {// 多于20条在启动的时候，删除
			Date nowdate=new Date();
			Date oneWeakDate=new Date(nowdate.getTime()-604800L*1000);
			DBUtil.delete(SystemMessage.class,
					WhereBuilder.b("createTime", "<",DateUtil.toDateStr(oneWeakDate)));
		}
	}
	public static void clearCache() {
		if (deviceManager != null) {
			deviceManager.clear();
		}
		deviceManager = null;
		loginUser = null;
		Logintime = null;
		userToken = null;
		m_UserName = "";// 登陆用户
		m_PassWord = null;// 登陆密码
		m_GroupId = "1";// 登录模式
		m_expire = null;// 到期时间
		m_Student = null;// 当前宝贝

		// Only ECareService is stopped here; deviceService and its binding are left as they are.
		instance.stopService(new Intent(MainApplication.getContext(),ECareService.class));
	}

	/**
	 * A null user is stored as such and still starts the services, but it writes no credentials.
	 */
	public static void init(User user) {// 用在初始化
		loginUser = user;
		AppHelper apphelper = new AppHelper(getContext(), APP_NAME);
		if (user != null) {
			apphelper.writeSharedPreferences(Const.LOGIN_USER_PHONENUMBER,
					user.getPhoneNumber());
			apphelper.writeSharedPreferences(Const.LOGIN_USER_PASSWORD,
					user.getPassword());
		}

		instance.startService(new Intent(MainApplication.getContext(),ECareService.class));

		// bindService completes asynchronously, so deviceService stays null until
		// onServiceConnected fires. A second call before then issues another bind.
		if (instance.deviceService == null) {
			instance.bindService(new Intent(getContext(), DeviceService.class),
					new ServiceConnection() {

						@Override
						public void onServiceDisconnected(
								ComponentName name) {
							// On disconnect the connection is released, but deviceService keeps
							// its last value.
							instance.unbindService(this);
						}

						@Override
						public void onServiceConnected(
								ComponentName name,
								IBinder service) {
							instance.deviceService = ((DeviceService.MyDeviceBinder) service)
									.getService();

						}
					}, Context.BIND_AUTO_CREATE);
		}
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static DeviceService getDeviceService() {
		if (instance.deviceService == null) {
			// The result may still be null right after this, because the binding started by init
			// finishes later.
			init(getLoginUser());
		}
		return instance.deviceService;
	}

	public static ContextWrapper getContextWrapper() {
		return instance;
	}

	public static DeviceManager getDeviceManager() {
		if (deviceManager == null) {
			// With no logged-in user there is no manager, and nothing is cached, so the next call
			// tries again.
			if (getLoginUser() == null) {
				return null;
			}

			deviceManager = DeviceManager.getInstance(getLoginUser()
					.getPhoneNumber());
		}
		return deviceManager;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String mUserToken) {
		userToken = mUserToken;
	}

	public static String getLogintime() {
		return Logintime;
	}

	public static void setLogintime(String mLogintime) {
		Logintime = mLogintime;
	}

}
