/*
 * Abstract FragmentActivity base with the same handler routing as BaseActivity: posted messages go
 * to readMessage, and request errors hide the loading dialog and toast. onCreate asks the subclass
 * for its action bar first and caches the support fragment manager. Each onResume refreshes the
 * device manager, falls back to an empty Device when none is current, and builds a fresh loading
 * dialog.
 */
package com.cq.wsj.beancare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.Device;
import com.cq.wsj.beancare.utils.AppHelper;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.view.LoaddingDialog;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected  final String TAG=this.getClass().getName();
	protected FragmentManager fragmentManager;
	public AppHelper apphelper;
	protected LoaddingDialog loaddingDialog;
	protected abstract void readMessage(Message message);
	protected abstract void setActionbar();
	protected ActionBar actionbar;
	protected DeviceManager deviceManager;
	protected Device device;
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
	public void setContentView(int layoutResID) {
		if (this.actionbar==null) {
			super.setContentView(layoutResID);
		}else {
			this.actionbar.setContentView(layoutResID);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the subclass sets its layout so setContentView can route it through a
		// non-null actionbar.
		setActionbar();
		apphelper=new AppHelper(this, MainApplication.APP_NAME);
		this.fragmentManager=this.getSupportFragmentManager();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.deviceManager=MainApplication.getDeviceManager();
		this.device=DeviceManager.getDevice();
		// After any resume, subclasses and fragments never see a null device.
		if (this.device==null) {
		this.device=new Device();
		}
		// The dialog exists only from the first onResume on, so hiding it or handling an error
		// message earlier meets a null field. Each resume replaces the previous dialog.
		this.loaddingDialog=new LoaddingDialog(this);
		this.loaddingDialog.setCanceledOnTouchOutside(false);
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
