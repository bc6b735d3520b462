/*
 * Builds the year and month label lists once and shows them on two non-cyclic wheels. It keeps
 * startYear so a wheel index can be turned back into a year. The day is never shown or changed; it
 * is only passed through to the listener.
 */
package com.cq.wsj.beancare.view;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.view.View;

import com.cq.wsj.beancare.R;
import com.pelverel.wheel.adapters.AbstractWheelTextAdapter;
import com.pelverel.wheel.views.WheelView;

/**
 * Year/month picker over an inflated view_datepicker: its year and month wheels are set to the
 * given date, and its confirm button reports the chosen year and month (1-based) with the given
 * day to the OnBirthListener.
 */
public class DatePickerView {

	/** Years shown before the current year (more if the given year is earlier) */
	private static final int YEARS_BACK = 10;
	private static final int TEXT_SIZE = 20;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private int startYear;
	private int day;
	private OnBirthListener birthListener;

	public interface OnBirthListener {
		/**
		 * @param year e.g. "2016"
		 * @param month 1 to 12
		 * @param day the day given to the picker
		 */
		void onClick(String year, String month, String day);
	}

	/**
	 * @param root the inflated view_datepicker
	 * @param month 1-based
	 */
	public DatePickerView(Context context, View root, int year, int month, int day) {
		this.day = day;
		int endYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
		// The list always runs from startYear to endYear and contains year. With current year Y
		// and year Y-3 it spans Y-10 to Y; with year Y-15 it starts at Y-15.
		startYear = Math.min(year, endYear - YEARS_BACK);

		List<String> years = new ArrayList<String>();
		for (int y = startYear; y <= endYear; y++) {
			years.add(y + "年");
		}
		List<String> months = new ArrayList<String>();
		for (int m = 1; m <= 12; m++) {
			months.add(m + "月");
		}

		yearWheel = (WheelView) root.findViewById(R.id.wv_birth_year);
		// year - startYear is always a valid index because startYear <= year <= endYear.
		yearWheel.setViewAdapter(new TextAdapter(context, years, year - startYear));
		yearWheel.setVisibleItems(5);
		yearWheel.setCyclic(false);
		yearWheel.setCurrentItem(year - startYear);

		monthWheel = (WheelView) root.findViewById(R.id.wv_birth_month);
		// month must be 1 to 12, because month - 1 indexes the twelve month labels.
		monthWheel.setViewAdapter(new TextAdapter(context, months, month - 1));
		monthWheel.setVisibleItems(5);
		monthWheel.setCyclic(false);
		monthWheel.setCurrentItem(month - 1);

		root.findViewById(R.id.btn_myinfo_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (birthListener != null) {
					// The listener is read when the button is tapped, so it may be set after
					// construction; with none set, a tap does nothing. Indexes are mapped back by
					// adding startYear and 1.
					birthListener.onClick(String.valueOf(startYear + yearWheel.getCurrentItem()),
							String.valueOf(monthWheel.getCurrentItem() + 1), String.valueOf(DatePickerView.this.day));
				}
			}
		});
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.birthListener = listener;
	}

	/**
	 * Serves the label strings to a wheel by index.
	 */
	private static class TextAdapter extends AbstractWheelTextAdapter {
		private List<String> list;

		TextAdapter(Context context, List<String> list, int currentItem) {
			super(context, R.layout.wheel_item, 0, currentItem, TEXT_SIZE, TEXT_SIZE);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}
}
