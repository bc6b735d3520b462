/*
 * Lists consume records for one month and lets the user change the month with previous and next
 * buttons or a popup date picker. currentDate, a "yyyy年MM月" string, is the shared state. Each
 * month change writes it, mirrors it into dateText and calls getConsumeDatas. That method refills
 * datas in place, so the adapter built on the same list picks up the change after
 * notifyDataSetChanged. Months after the current one are refused with a toast. Tapping a row opens
 * ConsumeDetailsActivity, and the action bar's right button opens ConsumeTrackActivity for the
 * shown month.
 */
package com.cq.wsj.beancare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.model.ConsumeVo;
import com.cq.wsj.beancare.model.Result;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.DatePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsumeListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView dateText;
	private Button preDate;
	private Button nextDate;
	private ListView listView = null;
	private View datepicker;
	private PopupWindow calendarPopupWindow;
	private String currentDate;
	/**
	 * The adapter holds this same list object, so it must be changed in place and never
	 * reassigned.
	 */
	private List<ConsumeVo> datas = new ArrayList<ConsumeVo>();
	private BaseArrayAdapter<ConsumeVo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_list);

		init();
	}

	private void init() {
		// Runs before initView, so the adapter is still null and no notify happens; datas is
		// already filled when the adapter is created over it.
		getConsumeDatas();
		initView();
	}

	private void initView() {

		// Gives the same current-month value that getConsumeDatas just set on first load.
		currentDate = DateUtil.getDateStr("yyyy年MM月");
		dateText = (TextView) findViewById(R.id.consume_track_date);
		preDate = (Button) findViewById(R.id.consume_track_pre);
		nextDate = (Button) findViewById(R.id.consume_track_next);

		dateText.setText(currentDate);
		dateText.setOnClickListener(this);
		preDate.setOnClickListener(this);
		nextDate.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.consume_listview);
		adapter = new MyArrayAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	private void getConsumeDatas() {

		// Only the first call finds currentDate unset and falls back to the current month.
		if (currentDate == null) {
			currentDate = DateUtil.getDateStr("yyyy年MM月");
		}

		// Clearing first makes each month change replace the rows rather than append to them.
		datas.clear();
		datas.addAll(getConsumeVoList("A01", currentDate));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// Builds a fixed set of sample records for the given month; deviceId is not used.
	private List<ConsumeVo> getConsumeVoList(String deviceId, String dateStr) {
		List<ConsumeVo> listVo = new ArrayList<ConsumeVo>();

		// Six records are built; for i = 2 the id is 3 and the subtotal is 102.0. The date is the
		// month string directly followed by "12:12:12".
		for (int i = 0; i < 6; i++) {
			ConsumeVo vo = new ConsumeVo();
			vo.setId(i + 1);
			vo.setLon("106.514" + i);
			vo.setLat("29.621" + i);
			vo.setAtmName("中国工商银行ATM" + i);
			vo.setAddress("重庆市沙坪坝区三峡广场附近" + i);
			vo.setDate(dateStr + "12:12:12");
			vo.setSubTotal(100.00 + i);
			listVo.add(vo);
		}
		return listVo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, ConsumeDetailsActivity.class);
		bundle.putString("activity", "ConsumeListActivity");
		bundle.putString("dateText", currentDate);
		bundle.putInt("index", position);
		// position indexes datas directly because the adapter shows datas in order.
		bundle.putParcelable("data", datas.get(position));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected void setActionbar() {

		this.actionbar = new ActionBar(this) {

			@Override
			public View createRightActionView() {
				// Opens the track screen with the month only, unlike the details screen, which
				// also forwards an index.
				Button btn = new Button(getApplicationContext());
				LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				btn.setLayoutParams(ly);
				btn.setBackgroundResource(R.drawable.actionbar_consume_list_right);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("activity", "ConsumeListActivity");
						bundle.putString("dateText", currentDate);
						Intent intent = new Intent(getApplicationContext(),
								ConsumeTrackActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				return btn;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(
						getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();

					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(
						getApplicationContext(), apphelper, "消费记录");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		// A what of 0 carries a Result whose data is turned into a string and parsed as a
		// ConsumeVo list. The records are appended to the current rows, not swapped in.
		switch (message.what) {
		case 0:
			Result r = (Result) message.obj;
			if (r.getData() != null) {
				datas.addAll(JacksonUtil.jsonToList(r.getData().toString(),
						ConsumeVo.class, null));
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consume_track_pre:
			// Steps back one month from the displayed text, with no lower limit, then closes the
			// picker if it exists.
			currentDate = DateUtil.subMonth(-1, dateText.getText().toString(),
					"yyyy年MM月");
			dateText.setText(currentDate);
			getConsumeDatas();
			if (calendarPopupWindow != null) {
				calendarPopupWindow.dismiss();
			}
			break;
		case R.id.consume_track_date:
			// Disabled while the popup is open; the dismiss listener set in showCalendar enables
			// it again, which blocks a second open.
			dateText.setEnabled(false);
			showCalendar();
			break;
		case R.id.consume_track_next:
			String dateStr = DateUtil.subMonth(1, dateText.getText().toString(),
					"yyyy年MM月");
			// Both dates fall on a month start, so date1 is later only when the next month lies
			// after the current month. From the current month, Next shows the toast and leaves
			// currentDate unchanged; from the month before, it is allowed.
			Date date1 = DateUtil.toDate(dateStr, "yyyy年MM月");
			Date date2 = DateUtil.toDate(
					DateUtil.toDateStr(new Date(), "yyyy-MM"), "yyyy-MM");
			if (date1.getTime() > date2.getTime()) {
				toast("请选择正确的年月");
			} else {
				currentDate = dateStr;
				dateText.setText(currentDate);
				getConsumeDatas();
			}

			if (calendarPopupWindow != null) {
				calendarPopupWindow.dismiss();
			}
			break;
		}
	}

	private void showCalendar() {
		// The picker layout is inflated once and the popup built once; later opens reuse both.
		if (datepicker == null) {
			datepicker = getLayoutInflater().inflate(R.layout.view_datepicker,
					null);
		}
		if (calendarPopupWindow == null) {
			calendarPopupWindow = new PopupWindow(this);
			calendarPopupWindow.setContentView(datepicker);
			calendarPopupWindow
					.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
			// Fixed height of 600 pixels while the width matches the parent.
			calendarPopupWindow.setHeight(600);
			calendarPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			calendarPopupWindow.update();
			calendarPopupWindow.setOutsideTouchable(false);
			calendarPopupWindow.setFocusable(true);
			calendarPopupWindow.setTouchable(true);
			calendarPopupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));

		}
		// In "yyyy年MM月", characters 0–3 are the year, 4 is 年, and 5–6 are the month, so the text
		// must keep that format.
		String ym = dateText.getText().toString();
		int y = Integer.parseInt(ym.substring(0, 4));
		int m = Integer.parseInt(ym.substring(5, 7));
		// A new picker wrapper is made on each open, seeded with the shown year and month and day
		// 1.
		DatePickerView datePickerView = new DatePickerView(this, datepicker, y,
				m, 1);
		datePickerView
				.setBirthdayListener(new DatePickerView.OnBirthListener() {
					@Override
					public void onClick(String year, String month, String day) {
						// Pads the month to two digits, so "7" becomes "07" and the string parses
						// with the same pattern. A future month shows the toast and keeps the
						// popup open.
						int m = Integer.parseInt(month);
						String dateStr = year + "年" + (m < 10 ? "0" + m : "" + m)
								+ "月";

						Date date1 = DateUtil.toDate(dateStr, "yyyy年MM月");
						Date date2 = DateUtil.toDate(
								DateUtil.toDateStr(new Date(), "yyyy-MM"),
								"yyyy-MM");
						if (date1.getTime() > date2.getTime()) {
							toast("请选择正确的年月");
						} else {
							// Dismissing fires the listener below, which re-enables dateText.
							calendarPopupWindow.dismiss();
							currentDate = dateStr;
							dateText.setText(currentDate);

							getConsumeDatas();
						}
					}
				});
		calendarPopupWindow
				.showAsDropDown(findViewById(R.id.track_calendar_bar));
		// The listener is set again on every open; each time it replaces the previous one.
		calendarPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						dateText.setEnabled(true);
					}
				});
	}

	private class MyArrayAdapter extends BaseArrayAdapter<ConsumeVo> {

		public MyArrayAdapter(Context context, List<ConsumeVo> list) {
			super(context, list);
		}

		@Override
		protected View loadAndSetItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when there is none to recycle; the four text views are
			// cached in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = apphelper
						.loadLayoutResource(R.layout.activity_consume_list_item);
				holder.sn = (TextView) convertView.findViewById(R.id.consume_sn);
				holder.address = (TextView) convertView
						.findViewById(R.id.consume_address);
				holder.time = (TextView) convertView
						.findViewById(R.id.consume_time);
				holder.subtotal = (TextView) convertView
						.findViewById(R.id.consume_subtotal);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the outer datas, the same list the adapter was built with.
			ConsumeVo data = datas.get(position);
			// The serial shown is the 1-based row position, not the record id.
			holder.sn.setText((position + 1) + "");
			holder.address.setText(data.getAddress());
			holder.time.setText(data.getDate());
			holder.subtotal.setText(data.getSubTotal() + "");

			return convertView;
		}

		class ViewHolder {
			TextView sn;
			TextView address;
			TextView time;
			TextView subtotal;
		}
	}

}
