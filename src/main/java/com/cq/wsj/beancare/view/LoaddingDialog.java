/*
 * Loading dialog that shows a message and can switch to an error view with a retry button. http()
 * stores the request to repeat and restores the loading layout, message() sets the text, and
 * showError() swaps in the error layout. A retry click calls the stored request's sendHttp, and
 * dismissing resets the message to the default loading text.
 */
package com.cq.wsj.beancare.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

public class LoaddingDialog extends Dialog implements View.OnClickListener {
	private TextView msgView;

	public LoaddingDialog(Context context) {
		super(context, R.style.LoaddingDialogWindowStyle);
		init();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				msgView.setText(R.string.loadding_message);
			}
		});
	}

	private HttpDialogRequest httpDialogRequest;

	public interface HttpDialogRequest {
		void sendHttp();
	}

	/**
	 * Inflates the loading layout again, replacing any error view, so call it before message() and
	 * show() when retrying.
	 */
	public LoaddingDialog http(HttpDialogRequest httpDialogRequest) {
		init();
		this.httpDialogRequest = httpDialogRequest;
		return this;
	}

	@SuppressLint("InflateParams")
	public void showError() {
		View v = getLayoutInflater().inflate(R.layout.view_loading_error_dialog, null);
		v.findViewById(R.id.retry_btn).setOnClickListener(this);
		this.setContentView(v);
		this.show();
	}

	public LoaddingDialog message(String message) {
		msgView.setText(message);
		return this;
	}

	@SuppressLint("InflateParams")
	private void init() {
		View v = getLayoutInflater().inflate(R.layout.view_loadding_dialog, null);
		msgView = (TextView) v.findViewById(R.id.loading_dialog_msg);
		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retry_btn:
				httpDialogRequest.sendHttp();//重写方法实现
				break;

			default:
				break;

		}
	}
}
