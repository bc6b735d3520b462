/*
 * Shows the activity_test layout under an action bar with a back button on the left, the title
 * "电子围栏" in the centre and a "地方" text action on the right.
 */
package com.cq.wsj.beancare.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.amap.service.SimpleLocationService;

public class TestActivity extends BaseActivity {
	SimpleLocationService locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}

	@Override
	protected void setActionbar() {	
		// The base class uses this field; each override returns the view for one slot of the bar,
		// built by ActionbarFactory from the host activity and apphelper.
		actionbar = new ActionBar(this) {
			
			@Override
			public View createRightActionView() {
				View v = ActionbarFactory.createTextAction(act, apphelper, "地方", 14);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
					}
				});
				return v;
			}
			
			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(act, apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {

					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(act, apphelper, "电子围栏");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		
	}
}
