/*
 * Menu screen where a single onClick, chosen by view id, closes the screen on back and opens
 * UserHelp or About from its two rows.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cq.wsj.beancare.R;

public class More extends Activity implements View.OnClickListener {

	private Button back;
	private Context mContext = this;
	private RelativeLayout use;
	private RelativeLayout about;
	/**
	 * Reused for each launch; it holds only the most recently started screen's intent.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		initData();

	}

	void initData() {
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		use = (RelativeLayout) findViewById(R.id.use);
		use.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.use:
			intent = new Intent(mContext, UserHelp.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(mContext, About.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
