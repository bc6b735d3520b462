/*
 * Shows and edits one tracking device's settings. On create it queries the server for the report
 * interval, alarm clock and positioning mode parameters, and readMessage copies each reply into
 * both the inherited device and DeviceManager's device before refreshing its label. Setting
 * changes are posted as commands; when a command's id comes back, readMessage starts a Timer that
 * polls the command status by that id and stops at the first status reply. Saving sends changed
 * name and phone fields with a PUT and any new header image as a separate upload. The image
 * travels from camera or album through compressImage and CropImageActivity into headerBitmap.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.model.Params;
import com.cq.wsj.beancare.utils.DataUtil;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.FileUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ImageUtil;
import com.cq.wsj.beancare.utils.MatchUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.cq.wsj.beancare.view.MyDialog.PositiveListener;
import com.cq.wsj.beancare.view.MyPopupWindow;
import com.cq.wsj.beancare.view.RoundImageView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingActivity extends BaseActivity implements OnClickListener{

	private EditText fieldDeviceName, fieldDevicePhoneNumber;
	private TextView DeviceIdTxt, alarmClockTxt,locationReportIntervalTxt, wifimodeTxt, gpsView, bdView;
	private RoundImageView deviceHeaderView;
	private PopupWindow photoSelectorPopup;
	private View rootView;
	private Bitmap headerBitmap;
	/**
	 * Codes passed to HttpUtil.post and read back as message.what in readMessage; they only need
	 * to differ from each other, since every reply arrives through the same baseHandler.
	 */
	private final int LOCATION_REPORT_INTERVAL_CALLBACK=0, REQUEST_CLOCK_CALLBACK=1, REQUEST_LOCATION_REPORT_INTERVAL_CALLBACK=2, REQUEST_WIFIMODE_CALLBACK=3,
					POWEROFF_CALLBACK=4,LOCATION_TIMER_CALLBACK=5,UPDATE_DEVICE_CALLBACK=6,POWEROFF_TIMER_CALLBACK=7,WIFIMODE_CALLBACK=8,WIFIMODE_TIMER_CALLBACK=9,
					PHOTO_UPLOAD_CALLBACK=10, PHOTO_DOWNLOAD_CALLBACK=11;
	
	/**
	 * Request codes for startActivityForResult; they reuse values from the callback codes above,
	 * but they are read only in onActivityResult, so the two sets never meet.
	 */
	private final int SYSTEM_CAMERA_REQUESTCODE = 1, SYSTEM_ALBUM_REQUESTCODE = 2, CROP_REQUESTCODE = 3;
	/**
	 * One timer per kind of pending command, so an interval, a power-off and a mode command can
	 * each be polled at the same time; onDestroy cancels whichever were created.
	 */
	private Timer cmdMsgTimer, poweroff_cmdMsgTimer, wifimode_cmdMsgTimer;
	private TimerTask cmdMsgTask, poweroff_cmdMsgTask, wifimode_cmdMsgTask;
	/**
	 * Base64 text of the new header JPEG, filled by updateDevice only when an image was chosen; it
	 * stays null otherwise.
	 */
	private String photodata = null;
	/**
	 * Lets initDeviceInfo fill the edit fields from device only on the first resume, so later
	 * resumes, such as returning from the camera or crop screens, keep what the user typed.
	 */
	private boolean isFristLoad =true;
	/**
	 * Mode picked in the positioning dialog: 0 and 1 are the two options, and -1 means nothing is
	 * picked; it is set back to -1 after each command is sent.
	 */
	private int modeindex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicesetting);
		// Replies to these queries are handled by the REQUEST_ cases of readMessage, which write
		// to the labels that init binds.
		requestInfo();
		init();
	}
	
	private void requestInfo() {
		requestFREQ();
		requestCLOCK();
		requestWIFIMODE();
	}
	
	private void requestFREQ(){
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		// Each query names one pname and adds a yyyyMMddHHmmss timestamp as t, so queries made in
		// different seconds have distinct URLs; the reply Params comes back under the given
		// callback code.
		String action = Action.PARAMS + "?cid=" + DeviceManager.getDeviceId() + "&pname=FREQ&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpMethod.GET, action, param, baseHandler, REQUEST_LOCATION_REPORT_INTERVAL_CALLBACK);
	}
	
	private void requestCLOCK(){
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.PARAMS + "?cid=" + DeviceManager.getDeviceId() + "&pname=CLOCK"+"&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpMethod.GET, action, params, baseHandler, REQUEST_CLOCK_CALLBACK);
	}
	
	private void requestWIFIMODE(){
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.PARAMS + "?cid=" + DeviceManager.getDeviceId() + "&pname=WIFIMODE&t=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpMethod.GET, action, param, baseHandler, REQUEST_WIFIMODE_CALLBACK);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A czhuangtai of 0 is treated as offline throughout this class; here it only triggers a
		// warning, and the item handlers repeat the check before sending anything.
		if(device!=null&&device.getCzhuangtai()==0){
			toast("当前设备离线，无法进行相关设置");
		}
		if(isFristLoad){
			isFristLoad =false;
			initDeviceInfo();
		}
		// Runs on every resume, not only the first, so the alarm label is rebuilt from device's
		// clock each time the screen comes back to the front.
		setClock();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling timers are created only once a command id comes back, so any of them may
		// still be null here.
		if(cmdMsgTimer!=null){
			cmdMsgTimer.cancel();
		}
		if(poweroff_cmdMsgTimer!=null){
			poweroff_cmdMsgTimer.cancel();
		}
		if(wifimode_cmdMsgTimer!=null){
			wifimode_cmdMsgTimer.cancel();
		}
	}
	
	private void initDeviceInfo(){
		if(device != null){
			fieldDeviceName.setText(device.getName());
			DeviceIdTxt.setText(device.getDeviceId());
			fieldDevicePhoneNumber.setText(device.getPhoneNumber());
			setInterval();
			setClock();
			// A known photo UUID means the header is loaded through MainApplication.displayImage;
			// otherwise a bundled placeholder is shown.
			if(device.getPhotoUUID() != null){
				MainApplication.displayImage(deviceHeaderView);
			}else{
				deviceHeaderView.setImageResource(R.drawable.terminal);
			}						
		}
	}

	/**
	 * Formats the stored interval, a count of seconds, as minutes plus leftover seconds: 90 gives
	 * 1min30s, 120 gives 2min and 45 gives 45s. The interval dialog stores minutes times 60, so
	 * values set there show as whole minutes.
	 */
	private void setInterval(){
		if(device!=null){
			String interval = device.getLocationReportInterval();
			if(!ValidationUtil.isNullOrEmpty(interval)){
				int min=Integer.valueOf(interval);
				if(min>=60){
					if(min%60==0){
						locationReportIntervalTxt.setText(String.valueOf(min/60)+ "min");		
					}else{
						locationReportIntervalTxt.setText(String.valueOf(min/60)+ "min" + String.valueOf(min%60)+ "s");	
					}
				}else{
					locationReportIntervalTxt.setText(interval+"s");	
				}
			}else{
				locationReportIntervalTxt.setText(null);
			}
		}		
	}
	
	/**
	 * Maps the mode code to its label: 0 and 1 are the two modes offered by onWifimodeClick, and
	 * any other code clears the label.
	 */
	private void setWifiMode() {
		int modeid=device.getWifiMode();
		if(modeid== 0){
			wifimodeTxt.setText("GPS北斗优先");
		}else if(modeid==1){
			wifimodeTxt.setText("WIFI优先");
		}else{
			wifimodeTxt.setText("");
		}
	}
	
	/**
	 * Only a nine-character clock string whose first character is 1 is shown; anything else clears
	 * the label. DataUtil.formatAlarmClockSetting splits it into parts: items 1 and 2 are joined
	 * with a colon as the time, and item 3, parsed as an integer, picks the repeat wording for 0
	 * to 4, with any other value shown as unknown.
	 */
	private void setClock(){
		String clock = device.getClock();
		if(!ValidationUtil.isNullOrEmpty(clock) && clock.length()==9 && clock.substring(0, 1).equals("1")){
			Object[] obj = DataUtil.formatAlarmClockSetting(clock);
			String text = "闹钟时间: " +  obj[1] + ":" + obj[2];
			switch (Integer.parseInt((String) obj[3])) {
			case 0:
				text += "  生效时间：一次";
				break;
			case 1:
				text += "  生效时间：每天";
				break;
			case 2:
				text += "  生效时间：每周";
				break;
			case 3:
				text += "  生效时间：每月";
				break;
			case 4:
				text += "  生效时间：每年";
				break;
			default:
				text += "  未知";
				break;
			}
			alarmClockTxt.setText(text);
		}else{
			alarmClockTxt.setText(null);
		}		
	}
	
	private void init(){
		fieldDeviceName = (EditText) findViewById(R.id.device_detail_devicename);
		DeviceIdTxt = (TextView) findViewById(R.id.device_detail_deviceid);
		fieldDevicePhoneNumber = (EditText) findViewById(R.id.device_detail_phonenumber);
		deviceHeaderView = (RoundImageView) findViewById(R.id.device_setting_header);
		rootView = findViewById(R.id.device_detail_rootview);
		alarmClockTxt = (TextView) findViewById(R.id.device_detail_alarm_clock_txt);
		locationReportIntervalTxt = (TextView)findViewById(R.id.device_location_report_txt);
		wifimodeTxt = (TextView)findViewById(R.id.device_wifimode_txt);
		FileUtil.createDir(Const.PUBLIC_IMAGE_DIRECTORY);
		deviceHeaderView.setOnClickListener(this);
		findViewById(R.id.device_detail_alarm_clock_list).setOnClickListener(this);
		findViewById(R.id.device_detail_annoy_setting).setOnClickListener(this);
		findViewById(R.id.device_detail_family_number).setOnClickListener(this);
		findViewById(R.id.device_detail_friendship_number).setOnClickListener(this);
		findViewById(R.id.device_location_report_list).setOnClickListener(this);
		findViewById(R.id.device_wifimode_list).setOnClickListener(this);
		findViewById(R.id.device_shut_down).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every item click is ignored while the name field is disabled; nothing in this class
		// disables it.
		if(fieldDeviceName.isEnabled()){
			switch (v.getId()) {
			case R.id.device_setting_header:
				alertPhotoSelectPopup();
				break;
			case R.id.device_detail_family_number:
				startActivity(new Intent(DeviceSettingActivity.this, FamilyNumberActivity.class));
				break;
			case R.id.device_detail_friendship_number:
				startActivity(new Intent(DeviceSettingActivity.this, FriendshipNumberActivity.class));
				break;
			case R.id.device_detail_annoy_setting:
				// Devices whose cvar is 30 get a not-supported toast instead of the scene mode
				// screen.
				if(DeviceManager.getDevice()!=null&&DeviceManager.getDevice().getCvar()!=null&&DeviceManager.getDevice().getCvar().equals("30")){
					toast("该类型设备不支持此功能");
				}else{
					startActivity(new Intent(DeviceSettingActivity.this, SceneModeActivity.class));
				}
				break;
			case R.id.device_detail_alarm_clock_list:
				if(device!=null&&device.getCzhuangtai()==0){
					toast("当前设备离线，无法进行相关设置");
				}else
				{
					// The index extra is -1 when device has no clock string and 0 when it has one;
					// AlarmClockEditActivity receives it together with the authId.
					if(ValidationUtil.isNullOrEmpty(device.getClock())){
						startActivity(new Intent(DeviceSettingActivity.this, AlarmClockEditActivity.class).putExtra("authId",device.getAuthId()).putExtra("index", -1));
					}else{
						startActivity(new Intent(DeviceSettingActivity.this, AlarmClockEditActivity.class).putExtra("authId",device.getAuthId()).putExtra("index", 0));					
					}
				}
				break;
			case R.id.device_location_report_list:
				if(device!=null&&device.getCzhuangtai()==0){
					toast("当前设备离线，无法进行相关设置");
				}else
				{
					onLocationReportIntervalClick();
				}
				break;
			case R.id.device_wifimode_list:
				// Unlike the other command items, this opens the dialog even while offline; the
				// offline check runs only when the choice is confirmed.
				onWifimodeClick();
				break;
			case R.id.device_shut_down:
				if(device!=null&&device.getCzhuangtai()==0){
					toast("当前设备离线，无法进行相关设置");
				}else
				{
					onShutDownClick();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void alertPhotoSelectPopup(){
		// The popup and its two button listeners are built on the first tap and reused on later
		// taps.
		if(photoSelectorPopup == null){
			photoSelectorPopup = new MyPopupWindow(this);
			View v = apphelper.loadLayoutResource(R.layout.view_popup_headerchoose);
			photoSelectorPopup.setContentView(v);
			photoSelectorPopup.setAnimationStyle(R.style.PopupFadeAnimStyle);
			v.findViewById(R.id.select_from_camera).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					photoSelectorPopup.dismiss();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to the temp path instead of returning a
					// thumbnail; onActivityResult then scales and crops that file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Const.TEMP_HEAD_PHOTO_PATH)));
					DeviceSettingActivity.this.startActivityForResult(intent, SYSTEM_CAMERA_REQUESTCODE);					
				}
			});
			v.findViewById(R.id.select_from_album).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoSelectorPopup.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");  
					startActivityForResult(intent, SYSTEM_ALBUM_REQUESTCODE);
				}
			});
		}
		photoSelectorPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}
	
	
	@Override
	protected void setActionbar() {
		// The right-hand text action saves through updateDevice, and the back action closes the
		// screen without saving.
		actionbar = new ActionBar(this){
		
			@Override
			public View createRightActionView() {
				View v =  ActionbarFactory.createTextAction(act, DeviceSettingActivity.this.apphelper, "保存",14); 
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDevice();
					}
				});
				return v;
			}
			
			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(DeviceSettingActivity.this.getApplicationContext(), DeviceSettingActivity.this.apphelper);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						DeviceSettingActivity.this.finish();
					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(DeviceSettingActivity.this.getApplicationContext(), DeviceSettingActivity.this.apphelper,"终端设置");
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the header image stays as it was.
		if(resultCode == RESULT_OK) {
			if(requestCode == SYSTEM_CAMERA_REQUESTCODE) {
				// Camera and album both end with the scaled image at the temp path, the only path
				// CropImageActivity is given; the crop result comes back under CROP_REQUESTCODE.
				compressImage(Const.TEMP_HEAD_PHOTO_PATH);
				startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class).putExtra("path", Const.TEMP_HEAD_PHOTO_PATH), CROP_REQUESTCODE);
			}else if(requestCode == SYSTEM_ALBUM_REQUESTCODE) {
					// The picked content Uri is resolved to a file path through the media DATA
					// column; a missing row or column gives null, and then the crop step is
					// skipped.
					Uri uri = data.getData();
				     String[] filePathColumns = {MediaStore.Images.Media.DATA};    
				     Cursor c = getContentResolver().query(uri, filePathColumns, null,null,null);    
				     boolean found = c.moveToFirst();    
				     int columnIndex = c.getColumnIndex(filePathColumns[0]);    
				     String picturePath = found && columnIndex >= 0 ? c.getString(columnIndex) : null;    
				     c.close();
				     if(picturePath != null){
				     compressImage(picturePath);
					startActivityForResult(new Intent(getApplicationContext(), CropImageActivity.class).putExtra("path", Const.TEMP_HEAD_PHOTO_PATH), CROP_REQUESTCODE);				
				     }
			}else if(requestCode == CROP_REQUESTCODE) {
				// The cropped image is scaled again and decoded into headerBitmap, which is what
				// marks the header as changed for updateDevice; the temp file is deleted only
				// after a successful decode.
				compressImage(Const.TEMP_HEAD_PHOTO_PATH);
				headerBitmap = BitmapFactory.decodeFile(Const.TEMP_HEAD_PHOTO_PATH);
				if(headerBitmap == null){
					deviceHeaderView.setImageResource(R.drawable.avatars);
				}else{
					deviceHeaderView.setImageBitmap(headerBitmap);
					FileUtil.deleteFile(Const.TEMP_HEAD_PHOTO_PATH);
				}				
			}
		}
	}
	
	/**
	 * Saves edits. With no field change and no new image it just closes. A changed phone number
	 * must pass MatchUtil.isMobilePhoneNumber. The image upload and the PUT of changed cname and
	 * ctel are sent separately; the PUT is sent even when only the image changed, with an empty
	 * JSON body, and its reply closes the screen through onDeviceUpdate.
	 */
	private void updateDevice(){
		Device d = getEditedDevice();
		//判断终端“名字”,“号码”是否更改，显示图标是否更改
		if(d == null && headerBitmap == null){
			finish();
			return;
		} else {
			if(headerBitmap != null){
				try{
					ByteArrayOutputStream  bos = new ByteArrayOutputStream();
					headerBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					photodata = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
					bos.close();
				}catch(Exception e){
					logerror(e.getMessage());
				}	
			}
			if(d == null && device.getPhotoUUID() == photodata){
				toast("请您修改后再保存");
				return;
			}else if(d != null && d.getPhoneNumber() != null && !MatchUtil.isMobilePhoneNumber(d.getPhoneNumber())){
				toast("您输入的终端手机号格式错误");
				return;
			}else{
				JSONObject jsonObj = new JSONObject();
				try {
					if(d!=null){
						jsonObj.put("cname", d.getName());
				        jsonObj.put("ctel", d.getPhoneNumber());	
					}
					if(headerBitmap != null){
						String photoAction = Action.PHOTO_UPLOAD + "?cid=" + DeviceManager.getDeviceId();
						HttpUtil.post(HttpMethod.POST, photoAction, null, baseHandler, PHOTO_UPLOAD_CALLBACK, headerBitmap, null);
						// Cleared right after the upload is queued, so a second save does not
						// upload the same image again.
						headerBitmap=null;
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String action = Action.GET_DEVICE + "?cid=" + DeviceManager.getDeviceId();
				 loaddingDialog.message("正在保存，请稍后...").show();
				HttpUtil.post(HttpMethod.PUT, action, jsonObj, baseHandler, UPDATE_DEVICE_CALLBACK, null, null);
			}
		}
	}
	
	/**
	 * Builds a Device carrying only changed fields: the name or phone is set when its field text
	 * differs from device and left null otherwise, and the result is null when neither differs.
	 * Editing only the phone, for example, gives a Device with the id and phone set and a null
	 * name. onDeviceUpdate calls it again after saving, while device still holds the old values.
	 */
	public Device getEditedDevice(){
		Device d = new Device();
		d.setDeviceId(device.getDeviceId());
		boolean hasDifferent = false;
		if(!fieldDeviceName.getText().toString().equals(device.getName())){
			d.setName(fieldDeviceName.getText().toString());
			hasDifferent = true;
		}
		if(!fieldDevicePhoneNumber.getText().toString().equals(device.getPhoneNumber())){
			d.setPhoneNumber(fieldDevicePhoneNumber.getText().toString());
			hasDifferent = true;
		}	
		if(!hasDifferent){
			d = null;
		}		
		return d;
	}
	
	/**
	 * Downscales the image at imagePath through ImageUtil.getSmallBitmap and always writes it as
	 * JPEG at quality 100 to the temp header path, even when the source is another file; errors
	 * are only printed, which leaves any earlier temp file in place.
	 */
	private void compressImage(String imagePath){
		try {
			Bitmap bitmap = ImageUtil.getSmallBitmap(imagePath);
			FileOutputStream fos = new FileOutputStream(Const.TEMP_HEAD_PHOTO_PATH);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Asks for the status of a sent command by its id; the reply comes back under callback, which
	 * is one of the three TIMER codes.
	 */
	private void getcmdMessage(String id, final int callback){
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.TCPCMDS + "?id=" + id;
    	HttpUtil.post(HttpMethod.GET, action, param, baseHandler, callback);
	}
	
	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case LOCATION_REPORT_INTERVAL_CALLBACK:
			// A sent command's reply is its id; polling starts after Const.TIMER_SECOND and
			// repeats at the same period until a status message arrives.
			final String id = (String) message.obj;
			 cmdMsgTask = new TimerTask() {
		        @Override
		        public void run() {
		        	getcmdMessage(id,LOCATION_TIMER_CALLBACK);				        		
		        }
		    };
			cmdMsgTimer = new Timer();
			cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);				
			break;
		case REQUEST_CLOCK_CALLBACK:
			// Query replies update both the inherited device and DeviceManager's device, so both
			// copies hold the same value; a null Params leaves the labels as they are.
			Params clockParam = (Params) message.obj;
			if(clockParam!=null){
				device.setClock(clockParam.getPval());
				DeviceManager.getDevice().setClock(clockParam.getPval());
				setClock();
			}
			break;
			case REQUEST_LOCATION_REPORT_INTERVAL_CALLBACK:
				Params intervalParam = (Params) message.obj;
				if(intervalParam!=null){
					device.setLocationReportInterval(intervalParam.getPval());
					DeviceManager.getDevice().setLocationReportInterval(intervalParam.getPval());
					setInterval();
				}
				break;
			case REQUEST_WIFIMODE_CALLBACK:
				Params wifiModeParam = (Params) message.obj;
				if(wifiModeParam!=null){
					device.setWifiMode(Integer.valueOf(wifiModeParam.getPval()));
					DeviceManager.getDevice().setWifiMode(Integer.valueOf(wifiModeParam.getPval()));
					setWifiMode();
				}
				break;	
		case POWEROFF_CALLBACK:
			final String poweroff_id = (String) message.obj;
			poweroff_cmdMsgTask = new TimerTask() {
		        @Override
		        public void run() {
		        	getcmdMessage(poweroff_id,POWEROFF_TIMER_CALLBACK);				        		
		        }
		    };
		    poweroff_cmdMsgTimer = new Timer();
		    poweroff_cmdMsgTimer.schedule(poweroff_cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);	
		   break;
		case WIFIMODE_CALLBACK:
			final String wifimode_id = (String) message.obj;
			wifimode_cmdMsgTask = new TimerTask() {
		        @Override
		        public void run() {
		        	getcmdMessage(wifimode_id,WIFIMODE_TIMER_CALLBACK);				        		
		        }
		    };
		    wifimode_cmdMsgTimer = new Timer();
		    wifimode_cmdMsgTimer.schedule(wifimode_cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);	
		   break;
		case LOCATION_TIMER_CALLBACK:
			// The first status message ends polling, whatever it says. When it contains 成功, the
			// interval already stored in device by the dialog is copied to DeviceManager's device
			// and queried again, so the label matches the server.
			if(cmdMsgTimer!=null){
				String msg = (String)message.obj;
				hideLoaddingDialog();
				toast(msg);	
				if(msg.contains("成功")){
					DeviceManager.getDevice().setLocationReportInterval(device.getLocationReportInterval());
					requestFREQ();
				}			
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
			}
			break;
		case POWEROFF_TIMER_CALLBACK:
			// Power-off has no stored value, so the status is only shown before polling stops.
			if(poweroff_cmdMsgTimer!=null){
				String msg = (String)message.obj;
				hideLoaddingDialog();
				toast(msg);	
				poweroff_cmdMsgTimer.cancel();
				poweroff_cmdMsgTask.cancel();
			}
			break;
		case WIFIMODE_TIMER_CALLBACK:
			// As with the interval, device already holds the chosen mode from onWifimodeClick; on
			// success that mode is copied to DeviceManager's device and queried again.
			if(wifimode_cmdMsgTimer!=null){
				String msg = (String)message.obj;
				hideLoaddingDialog();
				toast(msg);	
				if(msg.contains("成功")){
					DeviceManager.getDevice().setWifiMode(device.getWifiMode());
					requestWIFIMODE();
				}
				wifimode_cmdMsgTimer.cancel();
				wifimode_cmdMsgTask.cancel();
			}
			break;
		case UPDATE_DEVICE_CALLBACK:
			onDeviceUpdate();
			break;
		case PHOTO_UPLOAD_CALLBACK:
			// Tells receivers of ECBroadcast.DEVICE_CHANGED that the device's data has changed
			// after the header upload.
			toast("头像设置成功");
			System.out.println("发送广播,通知设备信息更新");
			sendBroadcast(new Intent(ECBroadcast.DEVICE_CHANGED));
			break;
		case PHOTO_DOWNLOAD_CALLBACK:
			Bitmap bm = (Bitmap)message.obj;
			deviceHeaderView.setImageBitmap(bm);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Applies the saved fields locally after the PUT reply: the name goes to both copies of the
	 * device, while the phone goes only to the inherited device. The screen then closes.
	 */
	private void onDeviceUpdate(){
		Device editDevice = getEditedDevice();
		if(editDevice!=null){
			if(editDevice.getName()!=null){
				DeviceManager.getDevice().setName(editDevice.getName());
				device.setName(editDevice.getName());
			}
			if(editDevice.getPhoneNumber()!=null)
				device.setPhoneNumber(editDevice.getPhoneNumber());
		}
		hideLoaddingDialog();
		finish();
	}
	
	private void onWifimodeClick(){
		View v = apphelper.loadLayoutResource(R.layout.view_popbottom_selectwifimode);
		gpsView = (TextView)v.findViewById(R.id.wifimode_gps_txt);
		bdView=(TextView)v.findViewById(R.id.wifimode_chtbdt_txt);
		// Each option marks itself with the check drawable, clears the other option and records
		// its code in modeindex; the mode is sent only on confirm.
		gpsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View contentView) {
				gpsView.setCompoundDrawablesWithIntrinsicBounds(null, null, apphelper.getDrawableResource(R.drawable.chose), null);
				bdView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				modeindex = 0;
			}
		});
		bdView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View contentView) {
				bdView.setCompoundDrawablesWithIntrinsicBounds(null, null, apphelper.getDrawableResource(R.drawable.chose), null);
				gpsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				modeindex = 1;
			}
		});
		new MyDialog(this).setTitle("定位模式设置").setContent(v).setPositive("确定", new PositiveListener() {
			
			@Override
			public void onClick(View contentView) {
				if(device!=null&&device.getCzhuangtai()==0){
					toast("当前设备离线，无法进行相关设置");
				}else
				{
					if(modeindex==-1){
						toast("请先选择模式");
					}else{
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("command", "WIFIMODE");
							jsonObj.put("parameter", modeindex);
							jsonObj.put("comtype", "1");
							jsonObj.put("remarks", "wifimode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loaddingDialog.message("正在发送指令，请稍后...").show();
						String action = Action.TCPCMDS + "?cid=" + DeviceManager.getDeviceId();
						HttpUtil.post(HttpMethod.POST, action, jsonObj, baseHandler, WIFIMODE_CALLBACK, null, null);
						// device takes the chosen mode right after the send, before the device
						// confirms it; WIFIMODE_TIMER_CALLBACK copies it onward only on success.
						device.setWifiMode(modeindex);
						modeindex=-1;
					}
				}
			}
		}).setNegative("取消", null).show();
	}
	/**
	 * Asks for the report interval in minutes and sends it as FREQ in seconds, so input 5 gives
	 * parameter 300. Empty, non-digit and leading-zero input is rejected, so 0 and 05 both fail.
	 * device keeps the new value at once, ahead of the device's reply.
	 */
	private void onLocationReportIntervalClick(){
		final EditText v = (EditText) apphelper.loadLayoutResource(R.layout.view_dialog_input);
		v.setInputType(InputType.TYPE_CLASS_NUMBER);
		v.setHint("请输入时间间隔(单位：分钟)");
		 new MyDialog(this).setTitle("终端定位上报时间间隔").setContent(v).setPositive("确定", new PositiveListener() {
			@Override
			public void onClick(View contentView) {
				String time = v.getText().toString();
				if(time.equals("")){
					toast("输入不能为空");
				}else
					if(!MatchUtil.isPureDigital(time)){
						toast("输入错误");
					}else{
						if(time.substring(0, 1).equals("0")){
							toast("最小只能设置1分钟");
						}else{
							int minute=Integer.valueOf(time);
							int second=minute*60;
							String time_second=String.valueOf(second);
							JSONObject  jsonObj = new JSONObject();
							device.setLocationReportInterval(time_second);
							try {
								jsonObj.put("command", "FREQ");
								jsonObj.put("parameter", time_second);
								jsonObj.put("comtype", "1");
								jsonObj.put("remarks", "定位时间间隔");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String action = Action.TCPCMDS + "?cid=" + DeviceManager.getDeviceId();
							loaddingDialog.message("正在发送指令，请稍后...").show();
							HttpUtil.post(HttpMethod.POST, action, jsonObj, baseHandler, LOCATION_REPORT_INTERVAL_CALLBACK, null, null);
						}						
					}
			}
		}).setNegative("取消", null).show();   
	}
	
	/**
	 * Sends POWEROFF after confirmation; the loading dialog shown here is hidden by
	 * POWEROFF_TIMER_CALLBACK.
	 */
	private void onShutDownClick(){
		new MyDialog(this).setMessage("确认关闭该终端？").setPositive("确定", new PositiveListener() {
			@Override
			public void onClick(View contentView) {
				loaddingDialog.message("正在关闭，请稍后...").show();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("command", "POWEROFF");
					jsonObj.put("parameter", "1");
					jsonObj.put("comtype", "1");
					jsonObj.put("remarks", "远程关机");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String action = Action.TCPCMDS + "?cid=" + DeviceManager.getDeviceId();
				HttpUtil.post(HttpMethod.POST, action, jsonObj, baseHandler, POWEROFF_CALLBACK, null, null);
			}
		}).setNegative("取消", null).show();
	}
	
}
