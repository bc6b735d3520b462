/*
 * Edits one alarm clock of the current device: an hour wheel and a minute wheel filled from the
 * assets file time.json, plus a choice of two repeat types. The current choices are kept in
 * CLOCKVALUE, and onResume loads them from the device's clock string when an index extra is given.
 * Save builds a string such as "1-07:30-1" and delete builds "0-00:00-0". Both post a CLOCK
 * command through saveAlarmClock. Its reply id starts a Timer that polls the command every 10 s.
 * The first poll reply hides the loading dialog, writes the new clock to the device and finishes
 * the activity.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.utils.DataUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.view.MyDialog;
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

public class AlarmClockEditActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * "0" is set by the working days view and "1" by the every day view; it becomes the last field
	 * of the clock string.
	 */
	private final String DATE_TYPE_ONCE = "0";// 上课日闹钟
	private final String DATE_TYPE_EVERYDAY = "1";// 每天重复闹钟
	private final int CLOCK_CALLBACK = 0;
	private final int TIMER_CALLBACK = 1;
	/**
	 * Polling period in milliseconds, i.e. 10 seconds.
	 */
	private final int TIMER_SECOND = 10 * 1000;
	private TextView workingDaysView;
	private TextView everyDayView;
	private Timer cmdMsgTimer;
	private TimerTask cmdMsgTask;
	private HourAdapter hourAdapter;
	private MinuteAdapter minuteAdapter;
	private WheelView hourWheelView;
	private WheelView minuteWheelView;
	private List<String> hourData = new ArrayList<>();
	private List<String> minuteData = new ArrayList<>();
	/**
	 * Index 0 is the repeat type, 1 the hour, 2 the minute; index 3 is only filled from the parsed
	 * clock in onResume. The defaults give every day at 00:00.
	 */
	private final String[] CLOCKVALUE = { "1", "00", "00", "00" };// 第一个是重复类型；第二个是小时；第三个是分钟
	// 当前选中的闹钟位置
	private int selectedClock;
	/**
	 * The parameter last sent to the device; on success it is also saved as the device's clock.
	 */
	private String newClock;
	private Button btnDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmclock_add);
		init();
	}

	private void init() {
		// All wheel, view and listener setup runs only when the asset text could be read.
		String str = apphelper.getAssetsFileString("time.json");
		if (str != null) {
			Map<String, Object> map = JacksonUtil.jsonToMap(str);
			// The "houres" and "minute" keys must hold string lists. onResume positions the wheels
			// with Integer.parseInt of the value, which assumes item i of each list reads as the
			// number i.
			hourData.addAll((List<String>) map.get("houres"));
			minuteData.addAll((List<String>) map.get("minute"));
			hourWheelView = (WheelView) findViewById(R.id.wheel_alarmclock_hour);
			hourAdapter = new HourAdapter(getApplicationContext(), hourData,
					0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			hourWheelView.setViewAdapter(hourAdapter);
			// 设置显示多少个条目
			hourWheelView.setVisibleItems(5);
			// Not cyclic, so the wheel stops at the first and last entries instead of wrapping.
			hourWheelView.setCyclic(false);

			minuteWheelView = (WheelView) findViewById(R.id.wheel_alarmclock_minute);
			minuteAdapter = new MinuteAdapter(getApplicationContext(),
					minuteData, 0, Const.WHEEL_MAX_TEXT_SIZE, Const.WHEEL_MIN_TEXT_SIZE);
			minuteWheelView.setViewAdapter(minuteAdapter);
			// 设置显示多少个条目
			minuteWheelView.setVisibleItems(5);
			minuteWheelView.setCyclic(false);

			hourWheelView.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Once scrolling stops, the centered item is enlarged and its displayed text,
					// e.g. "07", becomes the hour that will be sent.
					String curriteItemText = (String) hourAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(curriteItemText, hourAdapter);
					CLOCKVALUE[1] = curriteItemText;
				}
			});

			minuteWheelView.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					String curriteItemText = (String) minuteAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(curriteItemText, minuteAdapter);
					CLOCKVALUE[2] = curriteItemText;
				}
			});

			// The minute wheel also resizes its text on every change, not only when scrolling
			// ends.
			minuteWheelView.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String curriteItemText = (String) minuteAdapter
							.getItemText(wheel.getCurrentItem());
					setTextviewSize(curriteItemText, minuteAdapter);
				}
			});
			workingDaysView = (TextView) findViewById(R.id.alarmclock_workingdays);
			everyDayView = (TextView) findViewById(R.id.alarmclock_everyday);
			btnDelete = (Button) findViewById(R.id.alarmclock_delete);
			btnDelete.setOnClickListener(this);
			workingDaysView.setOnClickListener(this);
			everyDayView.setOnClickListener(this);
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume; a missing extra gives -1, which means a new clock, so the delete
		// button is hidden.
		selectedClock = getIntent().getIntExtra("index", -1);
		if (selectedClock != -1) {
			String clock = device.getClock();
			// A stored clock needs exactly 9 characters, like "1-07:30-1". A leading "0" marks a
			// deleted clock, which is treated as no clock, so the delete button is hidden.
			if (clock != null && clock.length() == 9
					&& !clock.substring(0, 1).equals("0")) {
				// The parsed array is mapped as obj[3] to type, obj[1] to hour, obj[2] to minute
				// and obj[0] to CLOCKVALUE[3].
				Object[] obj = DataUtil.formatAlarmClockSetting(clock);
				CLOCKVALUE[0] = (String) obj[3];
				CLOCKVALUE[1] = (String) obj[1];
				CLOCKVALUE[2] = (String) obj[2];
				CLOCKVALUE[3] = (String) obj[0];
				hourWheelView.setCurrentItem(Integer.parseInt(CLOCKVALUE[1]));
				minuteWheelView.setCurrentItem(Integer.parseInt(CLOCKVALUE[2]));
				Drawable drawable = apphelper
						.getDrawableResource(R.drawable.chose);
				// The check mark goes on the view that matches the stored type: "0" is working
				// days and anything else is every day.
				if (CLOCKVALUE[0].equals("0")) {
					workingDaysView.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
				} else {
					everyDayView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
				}
			}else{
				btnDelete.setVisibility(View.GONE);
			}
		}else{
			btnDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer exists only after a command has been sent; cancelling it stops polling once
		// the screen is gone.
		if (cmdMsgTimer != null)
			cmdMsgTimer.cancel();
	}

	/**
	 * 
	 * @param curriteItemText
	 *            要放大的条目文字
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText,
			AbstractWheelTextAdapter adapter) {
		// Matches by text rather than position, so every adapter text view whose text equals the
		// chosen item gets the large size and all others the small one.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(Const.WHEEL_MAX_TEXT_SIZE);
			} else {
				textvew.setTextSize(Const.WHEEL_MIN_TEXT_SIZE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarmclock_workingdays:
			// Each choice sets the type and moves the check mark, clearing it from the other view
			// so only one is marked.
			CLOCKVALUE[0] = DATE_TYPE_ONCE;
			workingDaysView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					apphelper.getDrawableResource(R.drawable.chose), null);
			everyDayView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			break;
		case R.id.alarmclock_everyday:
			CLOCKVALUE[0] = DATE_TYPE_EVERYDAY;
			workingDaysView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			everyDayView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					apphelper.getDrawableResource(R.drawable.chose), null);
			break;
		case R.id.alarmclock_delete:
			onDeleteBtnClick();
			break;
		}
	}

	private void onDeleteBtnClick() {
		MyDialog myDialog = new MyDialog(AlarmClockEditActivity.this);
		myDialog.setMessage("确认删除此闹钟?").setPositive("是", new MyDialog.PositiveListener() {
					@Override
					public void onClick(View contentView) {
						beforeDeleteClock();
					}
				}).setNegative("否", null).show();
	}

	private void beforeDeleteClock() {
		// The leading "0" is the same flag onResume treats as no clock set.
		newClock = "0-00:00-0";
		saveAlarmClock();
	}
	
	/**
	 * 创建要添加的闹钟
	 */
	private void beforeAddClock() {
		// E.g. hour "07", minute "30" and type "1" give "1-07:30-1", 9 characters, which passes
		// the length check in onResume.
		newClock = "1-" + CLOCKVALUE[1] + ":" + CLOCKVALUE[2] + "-"
				+ CLOCKVALUE[0];
		saveAlarmClock();
	}

	private void saveAlarmClock() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "CLOCK");
			jsonObj.put("parameter", newClock);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "闹钟");
		} catch (JSONException e) {
			// A failed put is only printed; the request is still sent with the fields that were
			// set.
			e.printStackTrace();
		}
		// The device id goes in the cid query parameter.
		String action = Action.TCPCMDS + "?cid="
				+ DeviceManager.getDeviceId();
		loaddingDialog.message("正在发送指令，请稍后...").show();
		// The reply comes back to readMessage with what set to CLOCK_CALLBACK.
		HttpUtil.post(HttpRequest.HttpMethod.POST, action, jsonObj, baseHandler,CLOCK_CALLBACK, null, null);
	}

	/**
	 * wheelview的滚轮adapter
	 * 
	 * @param 上下文对象
	 * @param list
	 *            数据源
	 * @param 当前滚轮位置
	 * @param 字体最大号
	 * @param 字体最小号
	 */
	private class HourAdapter extends AbstractWheelTextAdapter {
		List<String> list;

		protected HourAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			// Both adapters share the wheel_item layout and the max and min text sizes that
			// setTextviewSize also applies.
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);// textviewId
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
			// Concatenating with "" turns the entry into a CharSequence; a null entry would show
			// as "null".
			return "" + list.get(index);
		}
	}

	/**
	 * wheelview的滚轮adapter
	 * 
	 */
	private class MinuteAdapter extends AbstractWheelTextAdapter {
		List<String> list;

		protected MinuteAdapter(Context context, List<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheel_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.wheel_item_view);// textviewId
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

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {

			@Override
			public View createRightActionView() {
				View rightView = ActionbarFactory.createTextAction(
						getApplicationContext(), apphelper, "保存", 14);
				rightView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						beforeAddClock();
					}
				});
				return rightView;
			}

			@Override
			public View createLeftActionView() {
				View backBtn = ActionbarFactory.createBackBtnAction(
						getApplicationContext(), apphelper);
				backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return backBtn;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(
						getApplicationContext(), apphelper, "闹钟设置");
			}
		};

	}

	/**
	 * Looks up a sent command by its id with a GET that carries the access token as the
	 * Authorization header; the reply arrives as TIMER_CALLBACK.
	 */
	private void getcmdMessage(String id) {
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.TCPCMDS + "?id=" + id;
		HttpUtil.post(HttpRequest.HttpMethod.GET, action, param, baseHandler,TIMER_CALLBACK);

	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case CLOCK_CALLBACK:
			// message.obj must be the id of the command just sent; the task captures it for each
			// poll.
			final String id = (String) message.obj;
			// 更新状态
			cmdMsgTask = new TimerTask() {
				@Override
				public void run() {
					getcmdMessage(id);
				}
			};
			cmdMsgTimer = new Timer();
			// The first poll runs after 10 ms, then every TIMER_SECOND until a reply is handled or
			// the activity is destroyed.
			cmdMsgTimer.schedule(cmdMsgTask, 10, TIMER_SECOND);
			break;
		case TIMER_CALLBACK:
			// A poll reply is used only while a timer exists.
			if (cmdMsgTimer != null) {
				String msg = (String) message.obj;
				hideLoaddingDialog();
				toast(msg);
				// newClock is written to both the activity's device and the one DeviceManager
				// returns.
				device.setClock(newClock);
				DeviceManager.getDevice().setClock(newClock);
				// Cancelling the timer and task stops further polls before the activity closes.
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
				finish();
			}
			break;
		}
	};
}
