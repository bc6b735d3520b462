/*
 * Adds no behaviour: the three constructors forward to the parent, so layouts that name this class
 * get the parent's wheel unchanged.
 */
package com.minolio.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker of this copy of the wheel package: the same view as
 * com.pelverel.wheel.views.WheelView.
 */
public class WheelView extends com.pelverel.wheel.views.WheelView {

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context) {
		super(context);
	}
}
