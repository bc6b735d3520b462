/*
 * Opens the page named by the "url" intent extra in a WebView, with a back button that closes the
 * screen.
 */
package com.minolio.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cq.wsj.beancare.R;

/**
 * In-app browser for the page given in the "url" extra.
 */
public class WebPage extends Activity {
	Button btn_back;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpage);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		// Links followed from the page stay in this view.
		webView.setWebViewClient(new WebViewClient());
		// The starting screen must supply the "url" extra; this screen reads nothing else and has
		// no other page to fall back to.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
