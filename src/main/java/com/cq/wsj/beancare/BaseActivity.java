/*
 * Abstract activity base that connects a subclass to shared app services. onCreate first asks the
 * subclass for its action bar, then builds the preference helper and a loading dialog. Each
 * onResume refreshes the current device and device manager. Messages posted to baseHandler reach
 * readMessage, while request errors close the dialog and show a toast.
 */
package com.cq.wsj.beancare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.view.LoaddingDialog;

public abstract class BaseActivity extends Activity {

	protected final String  TAG = this.getClass().getName();
	protected ActionBar actionbar;
	protected AppHelper apphelper;
	protected LoaddingDialog loaddingDialog;
	protected String access_token;
	protected Device device;
	protected DeviceManager deviceManager;
	
	protected abstract void readMessage(Message message);
	protected abstract void setActionbar();
	
	/**
	 * Error messages call hideLoaddingDialog, which uses the dialog built in onCreate, so none may
	 * be handled before onCreate has run.
	 */
	protected Handler baseHandler=new HandlerHelper.BasicHandler(this){
		
		@Override
		public void dealMessage(Message msg) {
			
			readMessage(msg);
		}
		@Override
		public void requestError(String msg) {
			hideLoaddingDialog();
			toast(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come first, because setContentView checks actionbar to decide whether the layout
		// goes through it.
		setActionbar();
		apphelper=new AppHelper(this, MainApplication.APP_NAME);
		loaddingDialog=new LoaddingDialog(this);
		loaddingDialog.setCanceledOnTouchOutside(false);
	}
	
	protected void onDestory(){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestory();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both are read again on every resume. device may be null here, and deviceManager is null
		// while no user is logged in.
		device=DeviceManager.getDevice();
		deviceManager=MainApplication.getDeviceManager();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		if (this.actionbar==null) {
			super.setContentView(layoutResID);
		}else {
			this.actionbar.setContentView(layoutResID);
		}
		
	}
	
	protected void hideLoaddingDialog(){
		if (this.loaddingDialog.isShowing())
			this.loaddingDialog.dismiss();
	}
	
	protected void toast(String msg){
		ToastUtil.show(this, msg);
	}
	
	protected void toast(int StringResId){
		ToastUtil.show(this, getString(StringResId));
	}
	
	protected void logerror(String msg){
		Log.e(TAG, msg);
	}
}
