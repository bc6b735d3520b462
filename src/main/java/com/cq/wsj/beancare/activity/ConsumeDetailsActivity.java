/*
 * Shows one consume record handed over by the list screen. The intent extras carry a parcelled
 * ConsumeVo, the month text and the list position. The record fills four text views. The month and
 * position are kept only so they can be passed on when a tap on the address opens
 * ConsumeTrackActivity. This screen then finishes, so it is no longer on the back stack.
 */
package com.cq.wsj.beancare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.model.ConsumeVo;

public class ConsumeDetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Stays null until setViewsText reads the "data" extra.
	 */
	private ConsumeVo data = null;

	private TextView subTotal;
	private TextView address;
	private TextView date;
	private TextView atmName;

	/**
	 * currentDate and index are copied from the incoming extras and passed on unchanged to the
	 * track screen.
	 */
	private String currentDate;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_details);

		init();
	}

	private void init() {
		subTotal = (TextView) findViewById(R.id.subTotal);
		address = (TextView) findViewById(R.id.address);
		date = (TextView) findViewById(R.id.date);
		atmName = (TextView) findViewById(R.id.atmName);
		address.setOnClickListener(this);
		// Must run after the views are looked up, because it writes into them.
		setViewsText();
	}

	private void setViewsText() {
		Bundle bundle = new Bundle();
		// Expects the launching intent to carry extras, as ConsumeListActivity puts "data",
		// "dateText" and "index".
		bundle = getIntent().getExtras();
		data = (ConsumeVo) bundle.getParcelable("data");
		currentDate = bundle.getString("dateText");
		index = bundle.getInt("index");

		// The amount is the double's string with the currency sign appended, so 101.0 becomes
		// "101.0￥".
		subTotal.setText(data.getSubTotal() + "￥");
		address.setText(data.getAddress());
		date.setText(data.getDate());
		atmName.setText(data.getAtmName());
	}

	@Override
	protected void setActionbar() {
		// Back button finishes, the centre holds the title text, and there is no right view.
		this.actionbar = new ActionBar(this) {

			@Override
			public View createRightActionView() {
				return null;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(
						getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(
						getApplicationContext(), apphelper, "消费详情");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, ConsumeTrackActivity.class);
			bundle.putString("activity", "ConsumeDetailsActivity");
			bundle.putString("dateText", currentDate);
			bundle.putInt("index", index);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing after the start means Back from the track screen skips this details
			// screen.
			finish();
			break;
		}
	}

}
