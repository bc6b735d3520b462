/*
 * Full-screen popup that takes focus, ignores outside touches and draws a color background behind
 * its content; clicking the content view itself dismisses it.
 */
package com.cq.wsj.beancare.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {
	public MyPopupWindow(Context context) {
		super(context);
		init();
	}

	private void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);// 是否点击外部收起，默认false
		setFocusable(true);// 是否获取焦点，默认false
		setTouchable(true);// 是否阻截事件向下传递，默认true
		this.setBackgroundDrawable(new ColorDrawable(0x50000000));
		update();
	}

	@Override
	public void setContentView(View contentView) {
		// A click that reaches the root content view closes the popup; child views that handle
		// their own clicks do not.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		super.setContentView(contentView);
	}
}
