/*
 * Shows the user's devices in two switchable fragments, one for managed devices and one for
 * followed devices, chosen by a pair of toggle buttons in the action bar. Device data is fetched
 * through MainApplication.getDeviceService().requestDevices() on every resume and on
 * pull-to-refresh. The activity does not read the results itself; it waits for a DEVICE_LIST_INIT
 * or HTTP_FINISHED broadcast to hide the loading dialog and stop the refresh spinner. The receiver
 * is registered in onCreate and unregistered in onDestroy. The right action-bar button opens
 * AddDeviceActivity.
 */
package com.cq.wsj.beancare.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.fragment.MyAttentionFragment;
import com.cq.wsj.beancare.fragment.MyManageFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MyDevicesActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Both toggle buttons are assigned in createCenterActionView and are read by switchFragment.
	 */
	private Button actionbar_left_togglebtn;
	private Button actionbar_right_togglebtn;
	
	private MyManageFragment manageFragment;
	private MyAttentionFragment attentionFragment;
	
	private BroadcastReceiver receiver;
	
	/**
	 * Its spinner is stopped by the broadcast receiver once the device service reports back.
	 */
	private SwipeRefreshLayout mSwipeLayout;	
	
	/**
	 * Periodic polling state; when set, the timer is cancelled in both onPause and onDestroy.
	 */
	private Timer timer;
	private TimerTask task;
	
	/**
	 * Timer period in milliseconds, so 10000 gives a poll every 10 seconds after a first run 10 ms
	 * after scheduling.
	 */
	private final int REQUEST_DEVICE_INTERVAL = 10000;		// 请求设备间隔时间
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydevice);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		// The receiver is registered before onResume makes the first request, so that request's
		// completion broadcast is caught.
		registBroadcast();
		// Opens the manage tab at start-up. actionbar_left_togglebtn is assigned in
		// createCenterActionView, so the action bar must already be built when onCreate reaches
		// this line.
		actionbar_left_togglebtn.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null until startRequestDeviceTask runs, hence the null check.
		if (timer != null) {
			timer.cancel();
		}
		// Pairs with registerReceiver in registBroadcast.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the list is requested on every resume, returning from AddDeviceActivity also
		// reloads it; onActivityResult only defers to the superclass.
		requestDevices();
	}
	
	

	/**
	 * When the service is null, nothing is requested and no dialog is shown, since no broadcast
	 * would arrive to hide it.
	 */
	private void requestDevices() {
		if (MainApplication.getDeviceService() != null) {
			MainApplication.getDeviceService().requestDevices();
			loaddingDialog.message("加载中...").show();
		}
	}
	
	private void registBroadcast() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ECBroadcast.DEVICE_LIST_INIT);
		filter.addAction(ECBroadcast.HTTP_FINISHED);
		registerReceiver(receiver, filter);
	}
	
	private void startRequestDeviceTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer's own background thread, not the UI thread.
				MainApplication.getDeviceService().requestDevices();
			}
		};
		timer = new Timer();
		timer.schedule(task, 10, REQUEST_DEVICE_INTERVAL);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_togglebtn_left:
			switchFragment(v);
			break;
		case R.id.actionbar_togglebtn_right:
			switchFragment(v);
			break;
		default:
			break;
		}
	}

	
	private void gotoAddDevice() {
		Intent intent = new Intent(this, AddDeviceActivity.class);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each tab's fragment is created and added to the container the first time it is chosen, and
	 * is only shown or hidden afterwards, so both keep their state across switches. The chosen
	 * button is disabled and coloured blue_1 while the other is enabled and white, so clicking the
	 * current tab again does nothing.
	 */
	private void switchFragment(View v) {
		FragmentTransaction transation = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.actionbar_togglebtn_left:
			actionbar_left_togglebtn.setEnabled(false);
			actionbar_right_togglebtn.setEnabled(true);
			actionbar_left_togglebtn.setTextColor(apphelper.getColor(R.color.blue_1));
			actionbar_right_togglebtn.setTextColor(apphelper.getColor(R.color.white_pure));
			if (manageFragment != null) {
				transation.hide(attentionFragment);
			}
			if (manageFragment == null) {
				manageFragment = new MyManageFragment();
				transation.add(R.id.activity_mydevice_container, manageFragment);
			} else {
				transation.show(manageFragment);
			}
			break;
		case R.id.actionbar_togglebtn_right:
			actionbar_right_togglebtn.setEnabled(false);
			actionbar_left_togglebtn.setEnabled(true);
			actionbar_right_togglebtn.setTextColor(apphelper.getColor(R.color.blue_1));
			actionbar_left_togglebtn.setTextColor(apphelper.getColor(R.color.white_pure));
			if (manageFragment != null) {
				transation.hide(manageFragment);
			}
			if (attentionFragment == null) {
				attentionFragment = new MyAttentionFragment();
				transation.add(R.id.activity_mydevice_container, attentionFragment);
			} else {
				transation.show(attentionFragment);
			}
			break;
		default:
			break;
		}
		// All hides, shows and adds from one switch go through this single commit.
		transation.commit();
	}
	
	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {
			
			@Override
			public View createRightActionView() {
				View v = ActionbarFactory.createAddBtnAction(getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						gotoAddDevice();
					}
				});
				return v;
			}
			
			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is hidden before finishing so it is not left open on a
						// closing activity.
						if (loaddingDialog != null) {
							hideLoaddingDialog();
						}
						finish();
					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				// Builds the two toggle buttons, stores them in fields for switchFragment, and
				// sends their clicks to this activity's onClick.
				View v = apphelper.loadLayoutResource(R.layout.view_actionbar_togglebtn);
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, apphelper.dip2px(30)));
				actionbar_left_togglebtn = (Button)v.findViewById(R.id.actionbar_togglebtn_left);
				actionbar_right_togglebtn = (Button)v.findViewById(R.id.actionbar_togglebtn_right);
				actionbar_left_togglebtn.setOnClickListener(MyDevicesActivity.this);
				actionbar_right_togglebtn.setOnClickListener(MyDevicesActivity.this);
				actionbar_left_togglebtn.setPadding(apphelper.dip2px(10), 0, apphelper.dip2px(10), 0);
				actionbar_right_togglebtn.setPadding(apphelper.dip2px(10), 0, apphelper.dip2px(10), 0);
				actionbar_left_togglebtn.setText("我管理");
				actionbar_right_togglebtn.setText("我关注");
				return v;
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		
	}
	
	/**
	 * 广播接收者
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ECBroadcast.DEVICE_LIST_INIT)) {
				hideLoaddingDialog();
				mSwipeLayout.setRefreshing(false);
			} else if (action.equals(ECBroadcast.HTTP_FINISHED)) {
				hideLoaddingDialog();
				mSwipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (MainApplication.getDeviceService() != null) {
			MainApplication.getDeviceService().requestDevices();
		}
	}
}
