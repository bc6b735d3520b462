/*
 * Red text that moves left by stepX on each move() call and jumps back to x 320 once it is fully
 * past the left edge.
 */
package com.cq.wsj.beancare.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Text {
	private String content;
	private float x, y;
	private float stepX;
	private Paint paint;
	private float contentWidth;

	public Text(String content, float x, float y, float stepX) {
		this.content = content;
		this.x = x;
		this.y = y;
		this.stepX = stepX;
		this.paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(20);
		// Width is measured once here and used as the off-screen limit in move().
		this.contentWidth = paint.measureText(this.content);
	}

	public void move() {
		this.x -= this.stepX;
		if (this.x < -this.contentWidth)
			this.x = 320;
	}

	public void draw(Canvas canvas) {
		canvas.drawText(content, x, y, paint);
	}
}
