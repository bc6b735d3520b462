/*
 * Edits one scene-mode command string for the current device and sends it to the server. onCreate
 * binds the views and loads wheel data from the time.json asset (init). It then parses the
 * incoming "mode" extra into the date, time, weekday and checkbox controls (initMode). Date and
 * time rows open wheel popups that write "MM.dd" or "HH:mm" into TextViews, and weekday buttons
 * toggle the index_btn1..7 flags. The set button rebuilds mode_cmd from those views (getEditMode)
 * and posts it (setCurrentMode); the returned id is polled every ten seconds until a result
 * arrives, which is shown before the activity finishes.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.MyPopupWindow;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelverel.wheel.adapters.AbstractWheelTextAdapter;
import com.pelverel.wheel.views.OnWheelChangedListener;
import com.pelverel.wheel.views.OnWheelScrollListener;
import com.pelverel.wheel.views.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The command string is split on '*' into ten fields: [0] a two-digit mode id, [1] a date range
 * "MM.dd-MM.dd", [2] weekdays joined by ':', [3] a time range "HH:mm-HH:mm", and [4] to [9] six
 * 0/1 flags; a lone "0" in fields 1 to 3 means unset. For example,
 * "05*0*6:7*07:30-17:30*1*1*1*0*1*1" is mode 5 on days 6 and 7 from 07:30 to 17:30.
 */
public class SceneModeEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Both popups are recreated every time one is opened, so these fields only ever hold the most
	 * recent instance.
	 */
	private PopupWindow bottomPopupTime, bottomPopupDate;

	/**
	 * These are the what codes passed to HttpUtil.post and matched in readMessage: 0 for the reply
	 * to the command post, and 1 below for each poll reply.
	 */
	private final int SCENEMODE_SETTING_CALLBACK = 0;

	private final int SCENEMODE_TIMER_CALLBACK = 1;
	/**
	 * Poll delay and period in milliseconds: the first poll runs 10 s after the post reply, then
	 * one runs every 10 s.
	 */
	private final int TIMER_SECOND = 10 * 1000;
	/**
	 * Created in readMessage once the post reply arrives; while it is null, poll replies are
	 * ignored by the timer branch.
	 */
	private Timer cmdMsgTimer;
	private TimerTask cmdMsgTask;

	/**
	 * Holds the incoming extra, then the reset default, then whatever getEditMode builds; null
	 * means there is nothing to send.
	 */
	private String mode_cmd = null;
	/**
	 * Taken from the second character of mode_cmd, so "08*..." gives 8; it decides which rows are
	 * shown and how the command is read and built.
	 */
	private int mode_index;

	private View startdate_layout, enddate_layout;
	private TextView startdate_txt, enddate_txt;
	private View starttime_layout, endtime_layout;
	private TextView starttime_txt, endtime_txt;

	private View week_layout, accept_layout, call_layout, phonebell_layout,
			shock_layout, voice_layout, listen_layout;

	private CheckBox accept_box, call_box, phonebell_box, shock_box,
			voice_box, listen_box;

	private Button setCurrentmode_btn, week1_btn, week2_btn, week3_btn,
			week4_btn, week5_btn, week6_btn, week7_btn;

	/**
	 * Selection flags for weekday buttons 1 to 7: 1 means selected (green text) and 0 means not
	 * selected (white); getEditMode reads them to build the weekday field.
	 */
	private int index_btn1 = 0;
	private int index_btn2 = 0;
	private int index_btn3 = 0;
	private int index_btn4 = 0;
	private int index_btn5 = 0;
	private int index_btn6 = 0;
	private int index_btn7 = 0;

	private Button reset_setting_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenemode_edit);
		// init must run first, because initMode writes into the views that init binds.
		init();
		initMode();
	}

	private void init() {
		mode_cmd = getIntent().getStringExtra("mode");

		// Without the extra the screen stays inert: no view is bound, no listener is set, and
		// initMode also skips its work because mode_cmd is null.
		if (mode_cmd == null) {
			toast("error:missed cmd. 参数初始化失败");
		} else {
			// Integer.valueOf throws NumberFormatException if the second character is not a digit.
			mode_index = Integer.valueOf(mode_cmd.substring(1, 2));

			startdate_layout = findViewById(R.id.mode_item_startdate);
			startdate_layout.setOnClickListener(this);
			starttime_layout = findViewById(R.id.mode_item_starttime);
			starttime_layout.setOnClickListener(this);
			enddate_layout = findViewById(R.id.mode_item_enddate);
			enddate_layout.setOnClickListener(this);
			endtime_layout = findViewById(R.id.mode_item_endtime);
			endtime_layout.setOnClickListener(this);

			week_layout = findViewById(R.id.mode_item_week);
			accept_layout = findViewById(R.id.mode_item_accept);
			call_layout = findViewById(R.id.mode_item_call);
			phonebell_layout = findViewById(R.id.mode_item_phonebell);
			shock_layout = findViewById(R.id.mode_item_shock);
			voice_layout = findViewById(R.id.mode_item_voice);
			listen_layout = findViewById(R.id.mode_item_listen);

			setCurrentmode_btn = (Button) findViewById(R.id.set_currentmode_button);
			setCurrentmode_btn.setOnClickListener(this);

			reset_setting_btn = (Button) findViewById(R.id.reset_setting_button);
			reset_setting_btn.setOnClickListener(this);

			starttime_txt = (TextView) findViewById(R.id.mode_starttime_txt);
			endtime_txt = (TextView) findViewById(R.id.mode_endtime_txt);
			startdate_txt = (TextView) findViewById(R.id.mode_startdate_txt);
			enddate_txt = (TextView) findViewById(R.id.mode_enddate_txt);

			accept_box = (CheckBox) findViewById(R.id.accept_checkBox);
			call_box = (CheckBox) findViewById(R.id.call_checkBox);
			phonebell_box = (CheckBox) findViewById(R.id.phonebell_checkBox);
			shock_box = (CheckBox) findViewById(R.id.shock_checkBox);
			voice_box = (CheckBox) findViewById(R.id.voice_checkBox);
			listen_box = (CheckBox) findViewById(R.id.listen_checkBox);

			week1_btn = (Button) findViewById(R.id.mode_week1);
			week2_btn = (Button) findViewById(R.id.mode_week2);
			week3_btn = (Button) findViewById(R.id.mode_week3);
			week4_btn = (Button) findViewById(R.id.mode_week4);
			week5_btn = (Button) findViewById(R.id.mode_week5);
			week6_btn = (Button) findViewById(R.id.mode_week6);
			week7_btn = (Button) findViewById(R.id.mode_week7);

			week1_btn.setOnClickListener(this);
			week2_btn.setOnClickListener(this);
			week3_btn.setOnClickListener(this);
			week4_btn.setOnClickListener(this);
			week5_btn.setOnClickListener(this);
			week6_btn.setOnClickListener(this);
			week7_btn.setOnClickListener(this);

			// The wheel contents come from the time.json asset; if it cannot be read, the lists
			// stay empty and the per-mode row hiding below is skipped as well.
			String str = apphelper.getAssetsFileString("time.json");

			if (str != null) {

				Map<String, Object> map = JacksonUtil.jsonToMap(str);
				// The map values are cast unchecked to string lists. dayData starts with the same
				// "day1" entries as dayData1 and is later refilled in place when the month
				// changes.
				hourData.addAll((List<String>) map.get("houres"));
				minuteData.addAll((List<String>) map.get("minute"));
				monthData.addAll((List<String>) map.get("month"));
				dayData.addAll((List<String>) map.get("day1"));
				dayData1.addAll((List<String>) map.get("day1"));
				dayData2.addAll((List<String>) map.get("day2"));
				dayData3.addAll((List<String>) map.get("day3"));
				dayData4.addAll((List<String>) map.get("day4"));

				// Modes 3 and 5 keep the weekday and time rows; modes 4, 6 and 7 keep the date and
				// time rows; mode 8 and any other id keep every row, including the six checkboxes.
				switch (mode_index) {
				case 3:
				case 5:
					startdate_layout.setVisibility(View.GONE);
					enddate_layout.setVisibility(View.GONE);

					accept_layout.setVisibility(View.GONE);
					call_layout.setVisibility(View.GONE);
					phonebell_layout.setVisibility(View.GONE);
					shock_layout.setVisibility(View.GONE);
					voice_layout.setVisibility(View.GONE);
					listen_layout.setVisibility(View.GONE);
					break;
				case 4:
				case 6:
				case 7:
					week_layout.setVisibility(View.GONE);

					accept_layout.setVisibility(View.GONE);
					call_layout.setVisibility(View.GONE);
					phonebell_layout.setVisibility(View.GONE);
					shock_layout.setVisibility(View.GONE);
					voice_layout.setVisibility(View.GONE);
					listen_layout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		}

	}

	/**
	 * Copies the fields of mode_cmd into the views. Each mode reads only the fields its rows show,
	 * and a field equal to "0" leaves its view untouched, so callers that need a clean screen must
	 * clear the views first, as resetSetting does.
	 */
	private void initMode() {

		if (mode_cmd != null) {
			// A well-formed command splits into ten parts; modes 3 to 7 read indices 1 to 3, while
			// mode 8 also reads the flags up to index 9.
			String[] numbers = mode_cmd.split("\\*");

			switch (mode_index) {
			case 3:
			case 5:
				// 初始化时间段
				if (!numbers[3].equals("0")) {
					// These are fixed offsets into "HH:mm-HH:mm": characters 0 to 4 are the start
					// and 6 to 10 the end, so "07:30-17:30" gives "07:30" and "17:30".
					starttime_txt.setText(numbers[3].substring(0, 5));
					endtime_txt.setText(numbers[3].substring(6, 11));
				}

				// 初始化周几
				if (!numbers[2].equals("0")) {
					// Weekday numbers are separated by ':', so "1:2:3:4:5" marks buttons 1 to 5.
					String[] wk_number = numbers[2].split("\\:");
					for (String week : wk_number) {
						setWeekBtn(week);
					}
				}
				break;
			case 4:
			case 6:
			case 7:
				// 初始化起止日期
				if (!numbers[1].equals("0")) {
					// The same offsets apply to "MM.dd-MM.dd": "07.01-08.31" gives "07.01" and
					// "08.31".
					startdate_txt.setText(numbers[1].substring(0, 5));
					enddate_txt.setText(numbers[1].substring(6, 11));
				}
				// 初始化时间段
				if (!numbers[3].equals("0")) {
					starttime_txt.setText(numbers[3].substring(0, 5));
					endtime_txt.setText(numbers[3].substring(6, 11));
				}

				break;
			case 8:
				// 初始化起止日期
				if (!numbers[1].equals("0")) {
					startdate_txt.setText(numbers[1].substring(0, 5));
					enddate_txt.setText(numbers[1].substring(6, 11));
				}

				// 初始化时间段
				if (!numbers[3].equals("0")) {
					starttime_txt.setText(numbers[3].substring(0, 5));
					endtime_txt.setText(numbers[3].substring(6, 11));
				}

				// A box is checked only when its field is exactly "1"; the order is accept, call,
				// phonebell, shock, voice, listen.
				accept_box.setChecked(numbers[4].equals("1"));
				call_box.setChecked(numbers[5].equals("1"));
				phonebell_box.setChecked(numbers[6].equals("1"));
				shock_box.setChecked(numbers[7].equals("1"));
				voice_box.setChecked(numbers[8].equals("1"));
				listen_box.setChecked(numbers[9].equals("1"));

				// 初始化周几
				if (!numbers[2].equals("0")) {
					String[] wk_number = numbers[2].split("\\:");
					for (String week : wk_number) {
						setWeekBtn(week);
					}
				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only ever marks a day as selected. Values outside 1 to 7 are ignored, and a non-numeric
	 * value throws NumberFormatException. Deselecting happens only through the onClick toggles or
	 * resetSetting.
	 */
	private void setWeekBtn(String week) {
		switch (Integer.valueOf(week)) {
		case 1:
			week1_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn1 = 1;
			break;
		case 2:
			week2_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn2 = 1;
			break;
		case 3:
			week3_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn3 = 1;
			break;
		case 4:
			week4_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn4 = 1;
			break;
		case 5:
			week5_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn5 = 1;
			break;
		case 6:
			week6_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn6 = 1;
			break;
		case 7:
			week7_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
					R.color.green1));
			index_btn7 = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds mode_cmd from the current views. mode_cmd is left null when a complete date range
	 * fails checkDateRight, and onClick then sends nothing.
	 */
	private void getEditMode() {

		// 组合周几
		String weekstr = "";
		mode_cmd = null;

		// Days are appended in button order, with ':' only between them: buttons 1, 3 and 7 give
		// "1:3:7", and no selection gives "0".
		weekstr = index_btn1 != 0 ? "1" : weekstr;
		weekstr = index_btn2 != 0 ? !weekstr.equals("") ? weekstr + ":2" : weekstr + "2"
				: weekstr;

		weekstr = index_btn3 != 0 ? !weekstr.equals("") ? weekstr + ":3" : weekstr + "3"
				: weekstr;

		weekstr = index_btn4 != 0 ? !weekstr.equals("") ? weekstr + ":4" : weekstr + "4"
				: weekstr;

		weekstr = index_btn5 != 0 ? !weekstr.equals("") ? weekstr + ":5" : weekstr + "5"
				: weekstr;

		weekstr = index_btn6 != 0 ? !weekstr.equals("") ? weekstr + ":6" : weekstr + "6"
				: weekstr;

		weekstr = index_btn7 != 0 ? !weekstr.equals("") ? weekstr + ":7" : weekstr + "7"
				: weekstr;

		weekstr = weekstr.equals("") ? "0" : weekstr;

		String time = "";

		// The time field is "start-end" only when both ends are set; if either end is missing the
		// field is "0" and the other end is dropped.
		time = !starttime_txt.getText().toString().equals("")
				&& !endtime_txt.getText().toString().equals("") ? starttime_txt
				.getText().toString()
				+ "-"
				+ endtime_txt.getText().toString()
				: "0";

		String date = "";

		switch (mode_index) {
		case 3:
			// Modes 3, 4 and 5 send fixed flag fields; only mode 8 takes its flags from the
			// checkboxes.
			mode_cmd = "03*0*" + weekstr + "*" + time + "*0*0*0*0*0*0";
			break;
		case 4:
			// Mode 4 sends date "0" when either end is missing. A complete but reversed range
			// breaks out with mode_cmd still null.
			if (!startdate_txt.getText().toString().equals("")
					&& !enddate_txt.getText().toString().equals("")) {
				mode_cmd = null;
				if (!checkDateRight(startdate_txt.getText().toString(),
						enddate_txt.getText().toString())) {
					break;
				}
				date = startdate_txt.getText().toString() + "-"
						+ enddate_txt.getText().toString();
			} else {
				date = "0";
			}
			mode_cmd = "04*" + date + "*0*" + time + "*1*1*0*1*0*1";
			break;
		case 5:
			mode_cmd = "05*0*" + weekstr + "*" + time + "*1*1*1*0*1*1";
			break;
		case 6:
		case 7:
			mode_cmd = null;
			if (!startdate_txt.getText().toString().equals("")
					&& !enddate_txt.getText().toString().equals("")) {
				if (!checkDateRight(startdate_txt.getText().toString(),
						enddate_txt.getText().toString())) {
					break;
				}
				date = startdate_txt.getText().toString() + "-"
						+ enddate_txt.getText().toString();
			} else {
				// With one end missing, modes 6 and 7 still send both positions: start "07.01"
				// with no end gives "07.01-0", and neither end gives "0-0".
				date = (startdate_txt.getText().toString().equals("") ? "0"
						: startdate_txt.getText().toString())
						+ "-"
						+ (enddate_txt.getText().toString().equals("") ? "0"
								: enddate_txt.getText().toString());
			}
			// The two-digit id is rebuilt as "0" plus the digit, so 6 gives "06" and 7 gives "07".
			mode_cmd = "0" + String.valueOf(mode_index) + "*" + date
					+ "*0*" + time + "*1*1*1*0*1*1";
			break;
		case 8:
			mode_cmd = null;
			// 组合日期
			if (!startdate_txt.getText().toString().equals("")
					&& !enddate_txt.getText().toString().equals("")) {
				if (!checkDateRight(startdate_txt.getText().toString(),
						enddate_txt.getText().toString())) {
					break;
				}
				date = startdate_txt.getText().toString() + "-"
						+ enddate_txt.getText().toString();
			} else {
				date = "0";
			}
			// Mode 8 carries every field. Each checkbox becomes "1" or "0" in the same order
			// initMode reads back from indices 4 to 9.
			mode_cmd = "08*" + date + "*" + weekstr + "*" + time + "*"
					+ (accept_box.isChecked() ? "1" : "0") + "*"
					+ (call_box.isChecked() ? "1" : "0") + "*"
					+ (phonebell_box.isChecked() ? "1" : "0") + "*"
					+ (shock_box.isChecked() ? "1" : "0") + "*"
					+ (voice_box.isChecked() ? "1" : "0") + "*"
					+ (listen_box.isChecked() ? "1" : "0");
			break;
		default:
			break;
		}
	}

	/**
	 * Date and time rows open popups with type 1 for the start and 2 for the end. Weekday buttons
	 * toggle their flag and colour, reset restores the mode's default, and set builds and sends
	 * the command.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mode_item_startdate:
			popupDateSelector(1);
			break;
		case R.id.mode_item_enddate:
			popupDateSelector(2);
			break;
		case R.id.mode_item_starttime:
			popupTimeSelector(1);
			break;
		case R.id.mode_item_endtime:
			popupTimeSelector(2);
			break;
		// Each toggle changes the colour and the flag together, so the button always shows what
		// getEditMode will send.
		case R.id.mode_week1:
			if (index_btn1 == 0) {
				week1_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn1 = 1;
			} else {
				week1_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn1 = 0;
			}
			break;
		case R.id.mode_week2:
			if (index_btn2 == 0) {
				week2_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn2 = 1;
			} else {
				week2_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn2 = 0;
			}
			break;
		case R.id.mode_week3:
			if (index_btn3 == 0) {
				week3_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn3 = 1;
			} else {
				week3_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn3 = 0;
			}
			break;
		case R.id.mode_week4:
			if (index_btn4 == 0) {
				week4_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn4 = 1;
			} else {
				week4_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn4 = 0;
			}
			break;
		case R.id.mode_week5:
			if (index_btn5 == 0) {
				week5_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn5 = 1;
			} else {
				week5_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn5 = 0;
			}
			break;
		case R.id.mode_week6:
			if (index_btn6 == 0) {
				week6_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn6 = 1;
			} else {
				week6_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn6 = 0;
			}
			break;
		case R.id.mode_week7:
			if (index_btn7 == 0) {
				week7_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.green1));
				index_btn7 = 1;
			} else {
				week7_btn.setTextColor(ContextCompat.getColor(MainApplication.getContext(),
						R.color.white_pure));
				index_btn7 = 0;
			}
			break;
		case R.id.reset_setting_button:
			// resetSetting clears the views and installs the default mode_cmd, and initMode then
			// copies that default back into the views.
			resetSetting();
			initMode();
			break;
		case R.id.set_currentmode_button:

			// setCurrentMode reads mode_cmd, so it must run after getEditMode; a null result from
			// a rejected date range sends nothing.
			getEditMode();
			if (mode_cmd != null) {
				setCurrentMode();
			}
			break;
		default:
			break;
		}
	}

	private HourAdapter hourAdapter;
	private MinuteAdapter minuteAdapter;
	private WheelView hourWheelView, minuteWheelView;
	private List<String> hourData = new ArrayList<String>();
	private List<String> minuteData = new ArrayList<String>();
	/**
	 * Last values read from the wheels and shared by the popup listeners: [0] holds the hour or
	 * month, [1] the minute or day.
	 */
	private final String[] CLOCKVALUE = { "00", "00" };
	private final String[] DATEVALUE = { "00", "00" };

	/**
	 * Shows an hour/minute wheel popup for the start (type 1) or end (type 2) time. Its OK button
	 * writes "HH:mm" into the matching TextView.
	 */
	private void popupTimeSelector(final int type) {
		// the popup is rebuilt on every call so the listeners see the current type
		bottomPopupTime = null;
		if (bottomPopupTime == null) {
			bottomPopupTime = new MyPopupWindow(this);
			View v = apphelper
					.loadLayoutResource(R.layout.view_popup_timeselect);
			bottomPopupTime.setContentView(v);
			bottomPopupTime.setAnimationStyle(R.style.PopupFadeAnimStyle);
			View okButton = v.findViewById(R.id.popup_timeselector_okbtn);

			hourWheelView = (WheelView) v
					.findViewById(R.id.wheel_scenemode_hour);
			// Each adapter wraps the shared data list, starts at item 0, and uses the constant
			// large and small text sizes for the wheel.
			hourAdapter = new HourAdapter(getApplicationContext(), hourData, 0,
					Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			hourWheelView.setViewAdapter(hourAdapter);
			hourWheelView.setVisibleItems(5);
			hourWheelView.setCyclic(false);

			minuteWheelView = (WheelView) v
					.findViewById(R.id.wheel_scenemode_minute);
			minuteAdapter = new MinuteAdapter(getApplicationContext(),
					minuteData, 0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			minuteWheelView.setViewAdapter(minuteAdapter);
			minuteWheelView.setVisibleItems(5);
			minuteWheelView.setCyclic(false);

			OnWheelScrollListener hourScrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {

				}

				// When scrolling stops, the centred item is enlarged and stored in CLOCKVALUE; the
				// OK button re-reads both wheels regardless.
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) hourAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, hourAdapter);
					CLOCKVALUE[0] = currentText;
				}
			};

			OnWheelScrollListener minuteScrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {

				}

				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) minuteAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, minuteAdapter);
					CLOCKVALUE[1] = currentText;

				}
			};

			// This listener is attached only to the minute wheel, so minute item sizes update on
			// every change, not just when a scroll ends.
			OnWheelChangedListener changedListener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) minuteAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, minuteAdapter);
				}
			};

			hourWheelView.addScrollingListener(hourScrolledListener);
			minuteWheelView.addScrollingListener(minuteScrolledListener);
			minuteWheelView.addChangingListener(changedListener);

			// Runs before each draw. The tag is null only on a freshly inflated wheel, so the
			// preset happens once per popup. The wheel is set to the hour of the current start or
			// end time, or to item 0 if that text is empty. Returning true lets the draw proceed.
			hourWheelView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							if (hourWheelView.getTag() == null) {
								hourWheelView.setTag(1);
								if (type == 1) {
									if (starttime_txt.getText().toString()
											.equals("")) {
										hourWheelView
												.setCurrentItem(0, true);
									} else {
										// The hour is characters 0 to 1 of "HH:mm", looked up by
										// its text in hourData.
										hourWheelView.setCurrentItem(hourData
												.indexOf(starttime_txt.getText()
														.toString()
														.substring(0, 2)), true);
										setTextviewSize(starttime_txt.getText()
												.toString(), hourAdapter);
									}
								} else {
									if (endtime_txt.getText().toString()
											.equals("")) {
										hourWheelView
												.setCurrentItem(0, true);
									} else {
										hourWheelView.setCurrentItem(hourData
												.indexOf(endtime_txt.getText()
														.toString()
														.substring(0, 2)), true);
										setTextviewSize(endtime_txt.getText()
												.toString(), hourAdapter);
									}
								}
							}

							return true;
						}
					});

			minuteWheelView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							if (minuteWheelView.getTag() == null) {
								minuteWheelView.setTag(2);
								if (type == 1) {
									if (starttime_txt.getText().toString()
											.equals("")) {
										minuteWheelView.setCurrentItem(0,
												true);
									} else {
										// The minute is characters 3 to 4 of "HH:mm", so "07:30"
										// gives "30".
										minuteWheelView
												.setCurrentItem(
														minuteData.indexOf(starttime_txt
																.getText()
																.toString()
																.substring(3, 5)),
														true);
										setTextviewSize(starttime_txt.getText()
												.toString(), minuteAdapter);
									}
								} else {
									if (endtime_txt.getText().toString()
											.equals("")) {
										minuteWheelView.setCurrentItem(0,
												true);
									} else {
										minuteWheelView
												.setCurrentItem(
														minuteData.indexOf(endtime_txt
																.getText()
																.toString()
																.substring(3, 5)),
														true);
										setTextviewSize(endtime_txt.getText()
												.toString(), minuteAdapter);
									}
								}

							}

							return true;
						}
					});

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reading the wheels' current items here makes the result independent of
					// whether a scroll has finished.
					CLOCKVALUE[0] = (String) hourAdapter.getItemText(hourWheelView.getCurrentItem());
					CLOCKVALUE[1] = (String) minuteAdapter.getItemText(minuteWheelView.getCurrentItem());
					if (type == 1) {
						starttime_txt.setText(CLOCKVALUE[0] + ":"
								+ CLOCKVALUE[1]);
					} else {
						endtime_txt.setText(CLOCKVALUE[0] + ":"
								+ CLOCKVALUE[1]);
					}

					bottomPopupTime.dismiss();
				}
			});
		}

		// The popup opens at the bottom of the window that contains modeset_btn_layout.
		if (bottomPopupTime != null) {
			View v = findViewById(R.id.modeset_btn_layout);
			bottomPopupTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * dayData is the list the day wheel shows; dayData1 to dayData4 are swapped into it for months
	 * whose last day is 28, 29, 30 and 31.
	 */
	private WheelView monthWheelView, dayWheelView;
	private DayAdapter dayAdapter;
	private MonthAdapter monthAdapter;
	private List<String> monthData = new ArrayList<String>();
	private List<String> dayData = new ArrayList<String>();
	private List<String> dayData1 = new ArrayList<String>();
	private List<String> dayData2 = new ArrayList<String>();
	private List<String> dayData3 = new ArrayList<String>();
	private List<String> dayData4 = new ArrayList<String>();

	/**
	 * Reuses the time popup layout with its labels changed to month and day, so the left wheel
	 * holds months and the right wheel holds days. OK writes "MM.dd" into the start (type 1) or
	 * end (type 2) date.
	 */
	private void popupDateSelector(final int type) {
		// the popup is rebuilt on every call so the listeners see the current type
		bottomPopupDate = null;
		if (bottomPopupDate == null) {
			bottomPopupDate = new MyPopupWindow(this);
			View v = apphelper
					.loadLayoutResource(R.layout.view_popup_timeselect);
			((TextView) v.findViewById(R.id.popuptime_txt1)).setText("月");
			((TextView) v.findViewById(R.id.popuptime_txt2)).setText("日");
			bottomPopupDate.setContentView(v);
			bottomPopupDate.setAnimationStyle(R.style.PopupFadeAnimStyle);
			View okButton = v.findViewById(R.id.popup_timeselector_okbtn);

			monthWheelView = (WheelView) v
					.findViewById(R.id.wheel_scenemode_hour);
			monthAdapter = new MonthAdapter(getApplicationContext(), monthData,
					0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			monthWheelView.setViewAdapter(monthAdapter);
			monthWheelView.setVisibleItems(5);
			monthWheelView.setCyclic(false);

			dayWheelView = (WheelView) v
					.findViewById(R.id.wheel_scenemode_minute);
			dayAdapter = new DayAdapter(getApplicationContext(), dayData, 0,
					Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			dayWheelView.setViewAdapter(dayAdapter);
			dayWheelView.setVisibleItems(5);
			dayWheelView.setCyclic(false);

			OnWheelScrollListener monthScrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {

				}

				// After a month scroll, the day list is chosen by that month's length in the
				// current year. getLastday is given "MM.01" because it reads the day from offsets
				// 3 to 4 of its input.
				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) monthAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, monthAdapter);
					DATEVALUE[0] = currentText;

					int maxDay = getLastday(DATEVALUE[0] + ".01");
					if (maxDay == 28) {
						dayData.clear();
						dayData.addAll(dayData1);
					} else if (maxDay == 29) {
						dayData.clear();
						dayData.addAll(dayData2);
					} else if (maxDay == 30) {
						dayData.clear();
						dayData.addAll(dayData3);
					} else if (maxDay == 31) {
						dayData.clear();
						dayData.addAll(dayData4);
					}

					// dayData was refilled in place, so the wheel is handed a new adapter over the
					// refilled list.
					dayAdapter = new DayAdapter(getApplicationContext(),
							dayData, 0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
					dayWheelView.setViewAdapter(dayAdapter);
				}
			};

			OnWheelScrollListener dayScrolledListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {

				}

				public void onScrollingFinished(WheelView wheel) {
					String currentText = (String) dayAdapter.getItemText(wheel
							.getCurrentItem());
					setTextviewSize(currentText, dayAdapter);
					DATEVALUE[1] = currentText;

				}
			};

			OnWheelChangedListener changedListener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currentText = (String) dayAdapter.getItemText(wheel
							.getCurrentItem());
					setTextviewSize(currentText, dayAdapter);
				}
			};

			monthWheelView.addScrollingListener(monthScrolledListener);
			dayWheelView.addScrollingListener(dayScrolledListener);
			dayWheelView.addChangingListener(changedListener);

			// On the first draw, the day list is fitted to the month already in the chosen
			// TextView. The month wheel is then set from characters 0 to 1 of "MM.dd". With empty
			// text, getLastday returns -1, the day list and adapter stay as they were, and the
			// wheel goes to item 0.
			monthWheelView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							if (monthWheelView.getTag() == null) {
								monthWheelView.setTag(3);

								String start_date = type == 1 ? startdate_txt
										.getText().toString() : enddate_txt
										.getText().toString();

								int maxDay = getLastday(start_date);
								if (maxDay == 28) {
									dayData.clear();
									dayData.addAll(dayData1);
								} else if (maxDay == 29) {
									dayData.clear();
									dayData.addAll(dayData2);
								} else if (maxDay == 30) {
									dayData.clear();
									dayData.addAll(dayData3);
								} else if (maxDay == 31) {
									dayData.clear();
									dayData.addAll(dayData4);
								}

								// -1 means there is no date to fit. A 0 from a parse failure in
								// getLastday matches no branch above, but still installs a new
								// adapter over the unchanged list.
								if (maxDay != -1) {
									dayAdapter = new DayAdapter(
											getApplicationContext(), dayData, 0,
											Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
									dayWheelView.setViewAdapter(dayAdapter);
								}

								if (type == 1) {
									if (start_date.equals("")) {
										monthWheelView
												.setCurrentItem(0, true);
									} else {
										monthWheelView.setCurrentItem(
												monthData.indexOf(startdate_txt
														.getText().toString()
														.substring(0, 2)), true);
										setTextviewSize(startdate_txt.getText()
												.toString(), monthAdapter);
										DATEVALUE[0] = startdate_txt.getText()
												.toString().substring(0, 2);
									}
								} else {
									if (start_date.equals("")) {
										monthWheelView
												.setCurrentItem(0, true);
									} else {
										monthWheelView.setCurrentItem(
												monthData.indexOf(enddate_txt
														.getText().toString()
														.substring(0, 2)), true);
										setTextviewSize(enddate_txt.getText()
												.toString(), monthAdapter);

										DATEVALUE[0] = enddate_txt.getText()
												.toString().substring(0, 2);
									}
								}

							}

							return true;
						}
					});

			dayWheelView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							// The day wheel uses the same first-draw guard. The day is characters
							// 3 to 4 of "MM.dd", so "08.31" gives "31".
							if (dayWheelView.getTag() == null) {
								dayWheelView.setTag(4);
								if (type == 1) {
									if (startdate_txt.getText().toString()
											.equals("")) {
										dayWheelView.setCurrentItem(0, true);
									} else {
										dayWheelView
												.setCurrentItem(
														dayData.indexOf(startdate_txt
																.getText()
																.toString()
																.substring(3, 5)),
														true);
										setTextviewSize(startdate_txt.getText()
												.toString(), dayAdapter);
										DATEVALUE[1] = startdate_txt.getText()
												.toString().substring(3, 5);
									}
								} else {
									if (enddate_txt.getText().toString()
											.equals("")) {
										dayWheelView.setCurrentItem(0, true);
									} else {
										dayWheelView
												.setCurrentItem(
														dayData.indexOf(enddate_txt
																.getText()
																.toString()
																.substring(3, 5)),
														true);
										setTextviewSize(enddate_txt.getText()
												.toString(), dayAdapter);
										DATEVALUE[1] = enddate_txt.getText()
												.toString().substring(3, 5);
									}
								}
							}

							return true;
						}
					});

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A "00" in either wheel clears the chosen date, which getEditMode then treats
					// as a missing end.
					DATEVALUE[0] = (String) monthAdapter.getItemText(monthWheelView.getCurrentItem());
					DATEVALUE[1] = (String) dayAdapter.getItemText(dayWheelView.getCurrentItem());
					if (type == 1) {
						if ((DATEVALUE[0].equals("00"))
								|| (DATEVALUE[1].equals("00"))) {
							startdate_txt.setText("");
						} else {
							startdate_txt.setText(DATEVALUE[0] + "."
									+ DATEVALUE[1]);
						}
					} else {
						if ((DATEVALUE[0].equals("00"))
								|| (DATEVALUE[1].equals("00"))) {
							enddate_txt.setText("");
						} else {
							enddate_txt.setText(DATEVALUE[0] + "."
									+ DATEVALUE[1]);
						}
					}

					bottomPopupDate.dismiss();
				}
			});
		}

		if (bottomPopupDate != null) {
			View v = findViewById(R.id.modeset_btn_layout);
			bottomPopupDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Posts mode_cmd as a SCENEMODE command for the current device. It stops with a toast only
	 * when a device is known and its status is 0. Otherwise the loading dialog is shown and stays
	 * up until the poll result reaches readMessage.
	 */
	private void setCurrentMode() {

		if (device != null && device.getCzhuangtai() == 0) {

			toast("设备未开启或故障");
			return;
		}
		loaddingDialog.show();
		JSONObject jsonObj = new JSONObject();

		// A JSONException is only printed, so the post still goes out with whichever fields were
		// set.
		try {

			jsonObj.put("command", "SCENEMODE");
			jsonObj.put("parameter", mode_cmd);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "情景模式");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The device id goes in the query string, and the reply returns under
		// SCENEMODE_SETTING_CALLBACK.
		String action = Action.TCPCMDS + "?cid="
				+ DeviceManager.getDeviceId();
		HttpUtil.post(HttpRequest.HttpMethod.POST, action, jsonObj, baseHandler,
				SCENEMODE_SETTING_CALLBACK, null, null);

	}

	/**
	 * Restores the default for the current mode. The views and weekday flags are cleared first,
	 * then mode_cmd is set to the mode's default for initMode to parse. An unknown mode leaves
	 * mode_cmd null and the views empty.
	 */
	private void resetSetting() {

		// initMode only sets what the default holds, so earlier choices are cleared first
		startdate_txt.setText("");
		enddate_txt.setText("");
		starttime_txt.setText("");
		endtime_txt.setText("");
		// Flags and colours are reset together, so buttons and flags stay in step before initMode
		// marks the default days.
		index_btn1 = index_btn2 = index_btn3 = index_btn4 = index_btn5 = index_btn6 = index_btn7 = 0;
		for (Button week : new Button[] { week1_btn, week2_btn, week3_btn, week4_btn, week5_btn, week6_btn, week7_btn })
			week.setTextColor(ContextCompat.getColor(MainApplication.getContext(), R.color.white_pure));
		mode_cmd = null;
		switch (mode_index) {
		case 3:
			// Mode 3 defaults to weekdays 1 to 5 from 07:30 to 17:30 with no date range.
			mode_cmd = "03*0*1:2:3:4:5*07:30-17:30*0*0*0*0*0*0";
			break;
		case 4:
			mode_cmd = "04*0*0*17:30-07:30*1*1*0*1*0*1";
			break;
		case 5:
			mode_cmd = "05*0*6:7*07:30-17:30*1*1*1*0*1*1";
			break;
		case 6:
			mode_cmd = "06*07.01-08.31*0*07:30-17:30*1*1*1*0*1*1";
			break;
		case 7:
			mode_cmd = "07*01.01-03.31*0*07:30-17:30*1*1*1*0*1*1";
			break;
		case 8:
			// Mode 8's default has every field at "0", so after initMode all rows are empty and
			// all boxes unchecked.
			mode_cmd = "08*0*0*0*0*0*0*0*0*0";
			break;
		default:
			break;
		}
	}

	/**
	 * Puts a title in the centre, a back button on the left that closes the activity, and an empty
	 * text action on the right whose tap does nothing.
	 */
	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {

			@Override
			public View createRightActionView() {
				View v = ActionbarFactory.createTextAction(act,
						SceneModeEditActivity.this.apphelper, "", 14);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
				return v;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(act,
						SceneModeEditActivity.this.apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SceneModeEditActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(act,
						SceneModeEditActivity.this.apphelper, "模式设置");
			}

		};
	}

	/**
	 * Asks the server for the command with the given id, sending the access token in the
	 * Authorization header; the reply returns under the given callback code. It is called from the
	 * Timer's own thread.
	 */
	private void getcmdMessage(String id, int callback) {
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());

		String action = Action.TCPCMDS + "?id=" + id;

		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler, callback);

	}

	/**
	 * A two-step flow: the post reply carries a command id as a string and starts polling, and the
	 * first poll reply ends it.
	 */
	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case SCENEMODE_SETTING_CALLBACK:
			final String id1 = (String) message.obj;

			// Polls with that id every TIMER_SECOND milliseconds, starting after one period, until
			// the timer branch below cancels it.
			cmdMsgTask = new TimerTask() {
				@Override
				public void run() {
					getcmdMessage(id1, SCENEMODE_TIMER_CALLBACK);
				}
			};

			cmdMsgTimer = new Timer();
			cmdMsgTimer.schedule(cmdMsgTask, TIMER_SECOND, TIMER_SECOND);

			break;
		case SCENEMODE_TIMER_CALLBACK:

			// Acts only after polling has started. The reply text is shown, both the timer and the
			// task are cancelled, and the activity closes.
			if (cmdMsgTimer != null) {
				String msg = (String) message.obj;
				hideLoaddingDialog();
				toast(msg);

				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();

				this.finish();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns the last day of the month for an "MM.dd" text in the current year. It builds
	 * year-MM-dd from the year of the current time and offsets 0 to 1 and 3 to 4 of the text, then
	 * parses characters 8 to 9 of the returned date. Empty or null input gives -1, and any
	 * exception is logged and gives 0.
	 */
	private int getLastday(String dates) {

		int lastDay = 0;

		if ((dates == null) || (dates.equals(""))) {
			return -1;
		}

		try {
			String year = DateUtil.getDateStr("yyyyMMddHHmmss").substring(0, 4);

			String lastDate = DateUtil.getLastDateOfMonth(year + "-"
					+ dates.substring(0, 2) + "-" + dates.substring(3, 5));

			lastDay = Integer.valueOf(lastDate.substring(8, 10));

		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}

		return lastDay;
	}

	/**
	 * Accepts a range when the start is not after the end, comparing the month first and then the
	 * day; equal dates pass. "03.15" to "03.10" fails, while "03.15" to "04.01" passes. Empty
	 * input or a reversed range shows a toast and returns false.
	 */
	private boolean checkDateRight(String startdate, String enddate) {

		boolean isRight = false;

		if (startdate.equals("") || enddate.equals("")) {
			toast("日期设置不完整");
		} else {
			int start_month = Integer.valueOf(startdate.substring(0, 2));
			int start_day = Integer.valueOf(startdate.substring(3, 5));

			int end_month = Integer.valueOf(enddate.substring(0, 2));
			int end_day = Integer.valueOf(enddate.substring(3, 5));

			if ((start_month > end_month)
					|| ((start_month == end_month) && (start_day > end_day))) {
				toast("开始日期不能大于结束日期");
			} else {
				isRight = true;
			}
		}

		return isRight;
	}

	/**
	 * Enlarges every item view whose text equals the given text and shrinks all the others. Only
	 * the views the adapter currently holds are changed.
	 */
	public void setTextviewSize(String curriteItemText,
			AbstractWheelTextAdapter adapter) {
		// If the given text matches no item, every view gets the small size.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			currentText = textView.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textView.setTextSize(Const.WHEEL_MAX_TEXT_SIZE);

			} else {
				textView.setTextSize(Const.WHEEL_MIN_TEXT_SIZE);
			}
		}
	}

	/**
	 * The four adapters differ only in name. Each shows the strings of the list it was given, held
	 * by reference, in the wheel_item layout.
	 */
	private class HourAdapter extends AbstractWheelTextAdapter {

		List<String> list;

		protected HourAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Prepending "" turns each entry into its text for the wheel.
			return "" + list.get(index);
		}
	}

	private class MinuteAdapter extends AbstractWheelTextAdapter {

		List<String> list;

		protected MinuteAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + list.get(index);
		}
	}

	private class MonthAdapter extends AbstractWheelTextAdapter {

		List<String> list;

		protected MonthAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + list.get(index);
		}
	}

	/**
	 * Holds dayData itself, so refilling that list changes what an existing DayAdapter reports
	 * until a new adapter is set.
	 */
	private class DayAdapter extends AbstractWheelTextAdapter {

		List<String> list;

		protected DayAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + list.get(index);
		}
	}

}
