/*
 * Clips the normal ImageView drawing to a circle inside the padding and reuses one Path for every
 * draw.
 */
package com.cq.wsj.beancare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to the largest circle that fits in it (avatars).
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no drawable, or before the view has a size, the image is drawn without clipping.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The circle fits the content box. A 200x120 view with padding 10 on each side has 180x100
		// of content, so the radius is 50 and the centre is (100, 60).
		float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom()) / 2f;
		float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restoreToCount keep the clip from affecting anything drawn after this view.
		int saved = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
