/*
 * Shows the app's label and version name, and closes when the back button is pressed.
 */
package com.minolio.school;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

/**
 * About screen showing the app name and version.
 */
public class About extends Activity {
	Button btn_back;
	TextView txt_versions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_versions = (TextView) findViewById(R.id.versions);
		// Takes the label from the application info, so it matches the name the system shows for
		// the app.
		String name = getApplicationInfo().loadLabel(getPackageManager()).toString();
		try {
			// Looks up this package's own info; a versionName of 1.2 shows as "Name V1.2".
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txt_versions.setText(name + " V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info only the label is shown, with no version suffix.
			txt_versions.setText(name);
		}
	}
}
