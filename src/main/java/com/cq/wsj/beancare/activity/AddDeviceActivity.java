/*
 * Screen for adding a device that switches between a QR scan fragment and an IMEI entry fragment,
 * using two toggle buttons in the action bar center. setActionbar builds those buttons and stores
 * them in fields; onCreate expects setContentView to have done this, then clicks the left button
 * so the QR fragment shows first. All clicks go through onClick to switchFragment, which marks the
 * chosen button and replaces the container's fragment. A scan result is stored in scanImei and
 * then switches to the IMEI fragment, which can read it back through getScanImei.
 */
package com.cq.wsj.beancare.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.fragment.AddDeviceByIMEIFragment;
import com.cq.wsj.beancare.fragment.AddDeviceByQRFragment;

public class AddDeviceActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button actionbar_left_togglebtn;
	private Button actionbar_right_togglebtn;
	private String scanImei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		// performClick runs onClick, so the QR tab starts selected; the button field is only set
		// once createCenterActionView has run.
		actionbar_left_togglebtn.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 二维码
		case R.id.actionbar_togglebtn_left:
			// Both ids go to switchFragment, which checks the id again to pick the tab.
			switchFragment(v);
			break;
		// 串号
		case R.id.actionbar_togglebtn_right:
			switchFragment(v);
			break;
		}
	}

	/**
	 * 读取二维码和串号两个fragment的切换代码
	 * 
	 * @param v
	 */
	private void switchFragment(View v) {
		switch (v.getId()) {
		case R.id.actionbar_togglebtn_left:
			// Disabling the current tab's button stops a second click from replacing the fragment
			// again; the selected tab turns blue and the other white.
			actionbar_left_togglebtn.setEnabled(false);
			actionbar_right_togglebtn.setEnabled(true);
			actionbar_left_togglebtn.setTextColor(apphelper
					.getColor(R.color.blue_1));
			actionbar_right_togglebtn.setTextColor(apphelper
					.getColor(R.color.white_pure));
			// Each switch commits a new fragment instance, so the fragment that was in the
			// container is dropped.
			fragmentManager
					.beginTransaction()
					.replace(
							R.id.activity_adddevice_container,
							new AddDeviceByQRFragment(
									new AddDeviceByQRFragment.ScanCallback() {
										public void onScan(String result) {
											// The result is stored before the click so that the
											// IMEI fragment, created by that click, can already
											// get it from getScanImei.
											scanImei = result;
											actionbar_right_togglebtn
													.performClick();
										}
									})).commit();
			break;
		case R.id.actionbar_togglebtn_right:
			actionbar_right_togglebtn.setEnabled(false);
			actionbar_left_togglebtn.setEnabled(true);
			actionbar_right_togglebtn.setTextColor(apphelper
					.getColor(R.color.blue_1));
			actionbar_left_togglebtn.setTextColor(apphelper
					.getColor(R.color.white_pure));
			fragmentManager.beginTransaction()
					.replace(R.id.activity_adddevice_container, new AddDeviceByIMEIFragment())
					.commit();
			break;
		}
	}

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {

			@Override
			public View createRightActionView() {

				// Returning null leaves the right slot of the bar empty.
				return null;
			}

			@Override
			public View createLeftActionView() {
				View backBtn = ActionbarFactory.createBackBtnAction(
						getApplicationContext(), apphelper);
				backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return backBtn;
			}

			@Override
			public View createCenterActionView() {

				View togglebtnGroup = apphelper
						.loadLayoutResource(R.layout.view_actionbar_togglebtn);
				// dip2px turns the 140 by 30 dp size into pixels for this density.
				togglebtnGroup.setLayoutParams(new LinearLayout.LayoutParams(
						apphelper.dip2px(140), apphelper.dip2px(30)));
				actionbar_left_togglebtn = (Button) togglebtnGroup
						.findViewById(R.id.actionbar_togglebtn_left);
				actionbar_right_togglebtn = (Button) togglebtnGroup
						.findViewById(R.id.actionbar_togglebtn_right);
				// The activity itself handles both toggles, so onClick must know their ids.
				actionbar_left_togglebtn.setOnClickListener(AddDeviceActivity.this);
				actionbar_right_togglebtn.setOnClickListener(AddDeviceActivity.this);
				actionbar_left_togglebtn.setText("二维码");
				actionbar_right_togglebtn.setText("串号");
				return togglebtnGroup;
			}
		};

	}

	@Override
	protected void readMessage(Message message) {
	}

	/**
	 * Null until a QR scan has called back.
	 */
	public String getScanImei() {
		return scanImei;
	}

}
