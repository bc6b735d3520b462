/*
 * The shown year and month are the view's only state. lastMonth, nextMonth and showCalendar change
 * them through setMonth, which redraws and notifies the date listener. getCellDate derives every
 * cell's day from that month for both drawing and taps, so a tap always reports the day drawn in
 * its cell.
 */
package com.cq.wsj.beancare.view;

import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Month calendar: a row of week day names over six weeks (Sunday first) that hold the month, with
 * the days of the months before and after in grey and today marked. A tap on a day reports its
 * row, column and date ("yyyy-MM-dd").
 */
public class KCalendar extends View {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLUMNS = 7;
	/** week rows, under the row of week day names */
	private static final int ROWS = 6;

	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
	private static final int COLOR_WEEK = 0xFF888888;
	private static final int COLOR_TODAY = 0xFF3F9FE0;
	private static final int COLOR_LINE = 0xFFE5E5E5;

	private int calendarYear;
	/** 1-based */
	private int calendarMonth;

	private Paint textPaint;
	private Paint markPaint;
	private Paint linePaint;

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to keep calendarMonth 1-based; the view starts
		// on the current month.
		calendarMonth = today.get(Calendar.MONTH) + 1;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setColor(COLOR_TODAY);
		linePaint = new Paint();
		linePaint.setColor(COLOR_LINE);
	}

	public interface OnCalendarClickListener {
		/**
		 * @param row week row, 0 to 5
		 * @param col column, 0 (Sunday) to 6
		 * @param dateFormat the day tapped, "yyyy-MM-dd"
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/**
		 * @param month 1-based
		 */
		void onCalendarDateChanged(int year, int month);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}

	/**
	 * @return the month shown, 1-based
	 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * Shows the month (1-based) of the year.
	 */
	public void showCalendar(int year, int month) {
		// Asking for the month already shown does nothing, and the date-changed listener is not
		// called.
		if (year != calendarYear || month != calendarMonth) {
			setMonth(year, month);
		}
	}

	public void lastMonth() {
		// January steps back to December of the previous year; nextMonth does the mirror step from
		// December.
		if (calendarMonth == 1) {
			setMonth(calendarYear - 1, 12);
		} else {
			setMonth(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			setMonth(calendarYear + 1, 1);
		} else {
			setMonth(calendarYear, calendarMonth + 1);
		}
	}

	private void setMonth(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		// The fields are updated before the listener runs, so a listener calling getCalendarMonth
		// sees the new month. invalidate only schedules onDraw.
		invalidate();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	/**
	 * @return the day in the cell of the week row and column
	 */
	private Calendar getCellDate(int row, int col) {
		Calendar c = Calendar.getInstance();
		// clear removes the current time of day, so only the date fields differ between cells.
		c.clear();
		c.set(calendarYear, calendarMonth - 1, 1);
		// back to the Sunday of the week of the 1st
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		// If the 1st is a Wednesday (DAY_OF_WEEK 4), the start moves 1 - 4 = -3 days, and row 0,
		// col 3 is the 1st. Six rows give 42 cells, which is enough because the 1st sits at most
		// six cells in and a month has at most 31 days.
		c.add(Calendar.DAY_OF_MONTH, row * COLUMNS + col);
		return c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// There are seven rows (the header plus six weeks) over seven columns. With a width of 700
		// the preferred height is 700 * 7 / 7 = 700, which gives square cells unless the height
		// spec limits it.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// square cells by default
		int height = resolveSize(width * (ROWS + 1) / COLUMNS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / (float) COLUMNS;
		float cellHeight = getHeight() / (float) (ROWS + 1);
		// ascent is negative, so the offset moves the baseline below the cell centre until the
		// glyphs sit centred. For example, ascent -14 and descent 4 give an offset of 5.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;

		textPaint.setColor(COLOR_WEEK);
		for (int col = 0; col < COLUMNS; col++) {
			canvas.drawText(WEEK_DAYS[col], cellWidth * (col + 0.5f), cellHeight / 2 + textOffset, textPaint);
		}

		Calendar today = Calendar.getInstance();
		for (int row = 0; row < ROWS; row++) {
			// row + 1 skips the header row, and a divider is drawn along the top of each week row.
			float top = cellHeight * (row + 1);
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			for (int col = 0; col < COLUMNS; col++) {
				Calendar day = getCellDate(row, col);
				float cx = cellWidth * (col + 0.5f);
				float cy = top + cellHeight / 2;
				boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
						&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
				// Today is checked first, so it keeps its circle and white text even in a
				// neighbouring month's cell. The shared paint's colour is set again for every
				// cell.
				if (isToday) {
					canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, markPaint);
					textPaint.setColor(0xFFFFFFFF);
				} else if (day.get(Calendar.MONTH) + 1 != calendarMonth) {
					textPaint.setColor(COLOR_OTHER_MONTH);
				} else {
					textPaint.setColor(COLOR_TEXT);
				}
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming ACTION_DOWN is what lets the view receive the matching ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float cellWidth = getWidth() / (float) COLUMNS;
			float cellHeight = getHeight() / (float) (ROWS + 1);
			int col = (int) (event.getX() / cellWidth);
			// Subtracting 1 skips the header row. With cells 100 high, y = 250 gives row 1, and a
			// tap on the header gives -1, which is ignored.
			int row = (int) (event.getY() / cellHeight) - 1;
			if (row >= 0 && row < ROWS && col >= 0 && col < COLUMNS) {
				if (onCalendarClickListener != null) {
					Calendar day = getCellDate(row, col);
					// Locale.US keeps the digits ASCII. A grey cell reports its own month's date
					// without changing the month shown.
					String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
							day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
					onCalendarClickListener.onCalendarClick(row, col, date);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
