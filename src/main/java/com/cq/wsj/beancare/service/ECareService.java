/*
 * Runs three background timers for as long as the service lives. Every minute it asks the device
 * service to refresh its devices. Every 10 seconds it polls the alert list for the current device
 * and the server's login time for the logged-in user. Every 100 minutes it refreshes the user
 * token and the device token. Each HTTP request carries baseHandler and a callback code, and
 * readMessage switches on that code to route the reply. New alerts are saved through DBUtil, and
 * their highest id is kept in DeviceManager so later polls only pick up newer ones.
 */
package com.cq.wsj.beancare.service;

import com.cq.wsj.beancare.common.Action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.activity.WelcomeActivity;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.AlertMessage;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.model.DeviceData;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *描述: 定时启用服务
 */
public class ECareService extends BaseService {
	
	/**
	 * Each task has its own Timer, started in onCreate and cancelled in onDestroy, so the tasks
	 * run on timer threads rather than the main thread.
	 */
	private TimerTask systemMsgTask;                                // TimerTask还有一个方法cancel
	private Timer systemMsgTimer;
	private TimerTask updateTokenTask;                              // TimerTask还有一个方法cancel
	private Timer updateTokenTimer;
	private TimerTask updateDeviceTask;                             // TimerTask还有一个方法cancel
	private Timer updateDeviceTimer;
	
	//每隔10s请求一次系统消息
	private final static int SYSTEM_MSG_CALLBACK=1;                 // 系统消息回调函数
	// 每隔100分钟更新一次设备token
	private final static int TOKEN_CALLBACK=2;                      // token回调函数
	//每隔10s获取用户登录时间
	private final static int GET_LOGIN_TIME_CALLBACK=3;             // 得到用户登录时间回调函数
	/**
	 * These codes are both the last argument to HttpUtil.post and the case labels in readMessage;
	 * they must stay distinct or a reply would be handled by the wrong case.
	 */
	private final static int GET_USER_TOKEN_CALLBACK=4;             // 用户token回调函数
	private final int REQUEST_SYSMSG_INTERVAL=10*1000;              // 请求系统消息间隔
	/**
	 * 100*60*1000 = 6,000,000 ms, i.e. 100 minutes; the other intervals are 10,000 ms and 60,000
	 * ms.
	 */
	private final static int REQUEST_TOKEN_INTERVAL=100*60*1000;     // 请求用户token间隔
	//每隔1分钟获取设备数据一次
	private final int REQUEST_DEVICE_INTERVAL=60*1000;              // 请求设备数据间隔
	/**
	 * Kept as fields but rebuilt from scratch on every sendNotification call.
	 */
	private Intent launchIntent;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * A fixed id, so each new alert notification replaces the one still shown instead of stacking.
	 */
	private final int NOTIFICATION_ID=0;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The caller's flags are swapped for START_STICKY before being passed to the base class,
		// and the base class's return value is passed back unchanged.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		/*
		 * 全局更新管理设备1分钟一次：
		 * 每隔1分钟，从网络获取一次设备数据，以达到局部更新的目的
		 */
		updateDeviceTask= new TimerTask() {                         // 新建设备任务
			@Override
			public void run() {
				// Both managers are checked because the task can fire, first after 1 s, before the
				// application has set them up; if either is missing, that round is skipped.
				if(MainApplication.getDeviceManager()!=null
						&&MainApplication.getDeviceService()!=null ){
					
					MainApplication.getDeviceService().requestDevices();
					MainApplication.getDeviceService().requestDevice(); // 只发送请求当前设备的任务
				}
			}
		};
		updateDeviceTimer=new Timer();                              // 新建定时器
		// First run after 1000 ms, then every 60,000 ms.
		updateDeviceTimer.schedule(updateDeviceTask, 1000,REQUEST_DEVICE_INTERVAL); // 发送定时任务
		
		/*
		 * 检测系统系统消息每隔间(10s)：
		 * 每隔10s，查询一次用户自己是否登录
		 * Alert:预警的内容
		 */
		systemMsgTask=new TimerTask() {
			@Override
			public void run() {
				getSysMessage();
				checkLoginTime();
			}
		};
		systemMsgTimer=new Timer();
		// Alerts and login time share one task, so both are polled every 10 s, starting after 1 s.
		systemMsgTimer.schedule(systemMsgTask,1000, REQUEST_SYSMSG_INTERVAL);
		
		/*
		 * 更新token每100分钟更新一次：
		 */
		updateTokenTask=new TimerTask() {
			@Override
			public void run() {
				updateUserToken();
				updateDeviceToken();
			}
		};
		updateTokenTimer=new Timer();
		// Delay 0, so both tokens are requested as soon as the service is created, ahead of the
		// first alert poll at 1 s.
		updateTokenTimer.schedule(updateTokenTask,0, REQUEST_TOKEN_INTERVAL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel() stops all future runs, although a run already in progress finishes. Without
		// these calls the timer threads would keep polling after the service is destroyed.
		if(systemMsgTimer!=null)systemMsgTimer.cancel();
		if(updateTokenTimer!=null)updateTokenTimer.cancel();
		if(updateDeviceTimer!=null)updateDeviceTimer.cancel();
	}
	
	
	private void checkLoginTime(){
		if(MainApplication.getLoginUser()!=null){
			RequestParams params = new RequestParams();
			// The t parameter is the current time as yyyyMMddHHmmss, so each poll's URL differs
			// from the last; nothing is sent while no user is logged in.
			String url=Action.GET_LOGIN_TIME + "?loginName="+MainApplication.getLoginUser().getPhoneNumber()+"&t="+DateUtil.getDateStr("yyyyMMddHHmmss");
			HttpUtil.post(HttpRequest.HttpMethod.GET,url, params, baseHandler, GET_LOGIN_TIME_CALLBACK);
		}
	}
	/**
	 * Fetches the current device with the stored token and id, copies selected fields into a new
	 * Device saved in DeviceManager, then broadcasts DEVICE_DATA_INIT. It does nothing if either
	 * value is null, and failures are ignored.
	 */
	private void initDevice() {
		// 获得用户Token和设备Id
		String AccessToken =DeviceManager.getAccessToken();
		String DeviceId =DeviceManager.getDeviceId();
		// 如果token和设备id都存在则从服务器取回设备信息
		if(AccessToken!=null&&DeviceId!=null){
			// 网络请求
			RequestParams params=new RequestParams();
			params.addHeader("Authorization",AccessToken);// 设置HTTP头信息
			String url=Action.GET_DEVICE + "?cid="+DeviceId;
			HttpUtil.post(HttpRequest.HttpMethod.GET,url,params,new 
					HttpUtil.CallBackGET() {// 设置GET方法回调函数
				
				// GET回调函数，数据为自定义模型类
				@Override
				public void successGET(Object data) {
					DeviceData devicedata = JacksonUtil.objectToBean(data, DeviceData.class);
					Device device=new Device();
					// 设置设备id
					device.setDeviceId(devicedata.getCid());
					// 设置设备图片的UUID
					device.setPhotoUUID(devicedata.getEphoto());
					// 设置设备的电话
					device.setPhoneNumber(devicedata.getCtel());
					// 设置设备的管理者电话,　CLink:监护人1电话
					device.setManagerNumber(devicedata.getClink());
					// 设置设备的名字
					device.setName(devicedata.getCname());
					// 设置设备的状态
					device.setCzhuangtai(devicedata.getCzhuangtai());
					// 设置设备的Cvar
					device.setCvar(devicedata.getCvar());
					// 将设备保存到设备管理器
					DeviceManager.setDevice(device);
					System.out.println("发送广播,通知设备信息更新");
					// 通知设备信息更新
					MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.DEVICE_DATA_INIT));
				}
				
				@Override
				public void failureGET(String exception) {}
			});
		}
	}

	private void getSysMessage() {
		// 判断用户是否登录和设备唯一ID是否存在
		if(MainApplication.getLoginUser()!=null&&DeviceManager.getDeviceId()!=null){
			RequestParams params = new RequestParams();
			// Asks for page 1 of 10 alerts ordered by id descending (%20 is an encoded space), so
			// the newest alert comes first; onRequestSystemMsgBack relies on that order.
			String url=Action.ALERT + "?cid="+DeviceManager.getDeviceId()+"&minid=0&page=1&psize=10&orderby=id%20desc";
			params.addHeader("Authorization", DeviceManager.getAccessToken());
			// 发送请求
			HttpUtil.post(HttpRequest.HttpMethod.GET,url, params, baseHandler, SYSTEM_MSG_CALLBACK);
		}
	}

	/**
	 * 定时（虚拟设备的用户）令牌
	 */
	private void updateDeviceToken() {
		// Password-grant token request using the device id as user name and the logged-in user's
		// password; the reply is handled under TOKEN_CALLBACK.
		String cid=DeviceManager.getDeviceId();
		if(cid!=null){
			RequestParams param=new RequestParams();
			param.addBodyParameter("username", cid);
			param.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
			param.addBodyParameter("grant_type", "password");
			param.addBodyParameter("scope", "single");
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, baseHandler, TOKEN_CALLBACK);
		}
	}

	private void updateUserToken() {
		
		RequestParams param=new RequestParams();
		// Sent with no parameters; the reply's access_token becomes the user token under
		// GET_USER_TOKEN_CALLBACK.
		HttpUtil.post(HttpRequest.HttpMethod.GET, Action.GET_TOKEN, param, baseHandler, GET_USER_TOKEN_CALLBACK);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void readMessage(Message msg) {
		// msg.what is the callback code given to HttpUtil.post and msg.obj the parsed reply.
		switch (msg.what) {
		//获取最新报警的消息
		case SYSTEM_MSG_CALLBACK:
			ResultData rd = (ResultData) msg.obj;
			if(rd!=null){
				// 获得报警的Items表，即列表。
				onRequestSystemMsgBack(rd.getItems());
			}
			break;
		// 请求设备的token回调函数
		case TOKEN_CALLBACK:
			ResultData rd1 = (ResultData) msg.obj;
			// Any exception, including one from a null reply, is swallowed and leaves the old
			// token in place. For example, type "T" and token "abc" are stored as "T abc", which
			// getSysMessage sends as the Authorization header.
			try {
				// 得到Token类型
				String tokenType =rd1.getToken_type();
				// 得到Token
				String reqToken =rd1.getAccess_token();
				// 类型和具体的Token
				String access_token = tokenType + " " + reqToken;
				// 将设备Token值设置到设备管理器里
				DeviceManager.setAccessToken(access_token);
			} catch (Exception e) {}
			break;
		//检测登录
		case GET_LOGIN_TIME_CALLBACK:
			Result r=(Result) msg.obj;
			if(r!=null){
				RequestLoginTimeCallback(r.getResultCode(),r.getData());
			}
			break;
		case GET_USER_TOKEN_CALLBACK:        // 得到用户token回调函数
			ResultData tokenr = (ResultData) msg.obj;
			if(tokenr!=null){
				// A reply without access_token keeps the previous user token.
				if(tokenr.getAccess_token()!=null){
					MainApplication.setUserToken(tokenr.getAccess_token());// 设置用户token到程序中
				}
			}
			break;
		}
	}

	/**
	 * 检测登录请求结果
	 * @param ResultCode 结果码
	 * @param data 服务器返回的登录时间
	 */
	private void RequestLoginTimeCallback(int ResultCode,Object data) {
		// Code 100 changes nothing and any unlisted code is ignored. Code 15 clears the stored
		// login time, which also makes later code 0 replies skip the comparison until a login time
		// is set again.
		switch(ResultCode){
		case 100:
			break;
		case 15:
			// 登陆时间设置为空
			MainApplication.setLogintime(null);
			break;
		// Only a server time that differs from the stored one broadcasts LOGOUT; equal values or a
		// missing time on either side do nothing.
		case 0:
			// 服务器登录时间与本地不一致时退出登录
			if(data!=null&&MainApplication.getLogintime()!=null&&!data.toString().equals(MainApplication.getLogintime())){
				// 发送广播（用户登陆事件结束）
				MainApplication.getContext().sendBroadcast(new Intent(ECBroadcast.LOGOUT));
			}
			break;
		}
	}
	/**
	 * 
	 * 描述: 请求系统消息回调
	 * 参数:报警消息列表数据
	 * 返回值:void 
	 */
	@SuppressWarnings("unchecked")
	private void onRequestSystemMsgBack(Object data) {
		// A reply with no items exits early; JacksonUtil maps the raw items to AlertMessage
		// objects.
		if(data==null)	return;
		List<AlertMessage> msgList=JacksonUtil.listToListObject(data, AlertMessage.class, null);
		// 判断是否为空
		if(msgList!=null){
			// 获取最大的消息ID
			int maxId=DeviceManager.getMax_msgId(); 
			// 消息列表
			List<SystemMessage> SmsgList=new ArrayList<SystemMessage>();
			// The page is newest first, so SmsgList keeps that order; its first element holds the
			// highest new id and is the one shown in the notification.
			for(AlertMessage msg:msgList){
				// 判断是否为最新消息id（ID>maxID），第一次将整个报警消息表保存。
				if(maxId==0||msg.getId()>maxId){
					SystemMessage m=new SystemMessage();
					m.setRead(false);
					m.setAcceptUser(DeviceManager.getDeviceId());
					// The server time has a T between date and time; replacing it gives a
					// space-separated form.
					m.setCreateTime( msg.getCretattime().replace("T", " ")); 
					m.setLat(msg.getOlat());
					m.setLng(msg.getOlng());
					m.setId(msg.getId());
					
					// Types 3, 2 and 91 get a text; any other type is still saved, but with no
					// message or title.
					if(msg.getAtype()==3){
						m.setMessage("SOS!");
						m.setTitle("SOS!");
					}else if(msg.getAtype()==2){
						m.setMessage("电量过低!请及时充电");
						m.setTitle("电量过低!");
					}else if(msg.getAtype()==91){
						m.setMessage("围栏报警!目标已经走出围栏区域 ");
						m.setTitle("围栏报警!");
					}
					SmsgList.add(m);
				}
			}
			// 添加报警消息列表到消息列表里。
			if(SmsgList.size()>0){
				// 保存或更新所有的系统消息到数据库
				DBUtil.saveOrUpdateAll(SmsgList);
				// 更新最新的报警id
				DeviceManager.setMax_msgId(SmsgList.get(0).getId());
				// 判断程序是否为前台运行
				if(apphelper.applicationIsRunningTop()){
					// 震动
					vibrator();
					// 系统广播
					sendBroadcast(new Intent(ECBroadcast.SYSTEM_MESSAGE));
				}else{
					// 程序未前台运行，进行提示
					sendNotification(SmsgList.get(0));
				}
				// Only the local list is cleared; the messages are already in the database.
				SmsgList.clear();
			}else{
				// 清空消息
				SmsgList.clear();
			}
		}
	}


	/**
	 * 手机震动
	 */
	@SuppressWarnings("deprecation")
	private void vibrator(){
		Vibrator vibrator=apphelper.getVibrator();
		if(vibrator!=null){
			// Waits 100 ms, vibrates 400 ms, pauses 100 ms, vibrates 400 ms; -1 means the pattern
			// does not repeat.
			vibrator.vibrate(new long[]{100,400,100,400}, -1);
		}
	}
	
	/**
	 * 发送状态条提示
	 * @param msg 消息
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(SystemMessage msg) {
		// Tapping the notification starts WelcomeActivity as a launcher would. NEW_TASK is
		// required because the activity is started from a service, which has no task of its own.
		launchIntent=new Intent(Intent.ACTION_MAIN);  //启动应用
		launchIntent.setClassName(getPackageName(), WelcomeActivity.class.getName());
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED  | Intent.FLAG_ACTIVITY_NEW_TASK);
		pendingIntent =PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, 0);
		//定义notification
		notification=new Notification();
		notification.icon=R.drawable.icon;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		// The custom layout shows only the message text; the title set on the SystemMessage is not
		// displayed.
		RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.view_notification_message);
		notificationView.setTextViewText(R.id.notification_message, msg.getMessage());
		notification.contentView=notificationView;
		notification.contentIntent=pendingIntent;
		notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
}
