/*
 * Adds nothing to the parent view: each constructor passes its arguments straight through, so
 * drawing and attributes are those of com.cq.wsj.beancare.view.RoundImageView.
 */
package com.minolio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar of the school part: the same view as com.cq.wsj.beancare.view.RoundImageView.
 */
public class RoundImageView extends com.cq.wsj.beancare.view.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
