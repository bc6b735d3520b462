/*
 * Shows and edits the device's friendship phone numbers, which are kept in its WHITEPHONE
 * parameter as one colon-separated string; a trailing "?" marks the list as not yet activated.
 * Each resume fetches that parameter, stores it on the device objects and splits it into the list
 * data. Add, edit and delete each rebuild the full string in whiteList and post it as a WHITEPHONE
 * command. The save reply carries a command id, which a Timer then polls. The first poll reply
 * stores the new string on the device and reloads the list.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.model.Params;
import com.cq.wsj.beancare.utils.CNDictionary;
import com.cq.wsj.beancare.utils.DateUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.HttpUtil.CallBackGET;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.cq.wsj.beancare.utils.MatchUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 友情号码列表界面
 */
public class FriendshipNumberActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * what code of the save POST's reply; readMessage uses it to start polling the command.
	 */
	private final int UPDATE_PHONE_REQUESTCODE = 0;
	/**
	 * what code of each poll reply sent by getcmdMessage.
	 */
	private final int TIMER_CALLBACK = 1;

	private SwipeMenuListView listview;
	private TextView labelActive;// 激活状态

	private ArrayAdapter<String> adapter;
	/**
	 * Backs the adapter directly; rebuilt from the device string by loadDeviceWhiteList, and
	 * shrunk in place by delete.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Cap on how many numbers the add button allows; set once in onCreate from the device's Cvar.
	 */
	private int maxSize = 0;
	/**
	 * Set to 1 while the add dialog is being opened, so a second tap is ignored;
	 * showAddPhoneNumberDialog resets it to 0 before returning.
	 */
	private int isPopDialog = 0;
	/**
	 * whiteList keeps the string last sent, so the poll reply handler can store it on the device.
	 */
	private String phone, whiteList;
	/**
	 * A new task and timer are made for each save; they are cancelled on the first poll reply or
	 * in onDestroy.
	 */
	private TimerTask cmdMsgTask;
	private Timer cmdMsgTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendship);

		if (DeviceManager.getDevice() != null
				&& DeviceManager.getDevice().getCvar() != null
				&& DeviceManager.getDevice().getCvar().equals("30"))// 30变体
			maxSize = 7;
		else
			maxSize = 5;
		init();
	}

	private void init() {
		labelActive = (TextView)findViewById(R.id.friendship_active);
		listview = (SwipeMenuListView) findViewById(R.id.listview_friendship);
		adapter = new MyArrayAdapter(this, data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Every row gets a single red "删除" item, handled by onMenuItemClick.
		listview.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(apphelper.dip2px(6));
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(apphelper.dip2px(100));
				menu.addMenuItem(deleteItem);
			}
		});
		listview.setOnMenuItemClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen reloads the list from the server.
		requestWhiteList();// 重新请求一次，拿到的是最新的
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cmdMsgTimer != null)
			cmdMsgTimer.cancel();// 退出界面时结束Timer线程
	}

	/**
	 * @description 请求WHITEPHONE参数，获取设备友情号码
	 */
	private void requestWhiteList() {
		loaddingDialog.show();
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());

		// The t value is the current time as yyyyMMddHHmmss.
		String action = Action.PARAMS + "?cid="
				+ DeviceManager.getDeviceId() + "&pname=WHITEPHONE&t="
				+ DateUtil.getDateStr("yyyyMMddHHmmss");
		HttpUtil.post(HttpMethod.GET, action, param, new CallBackGET() {
			@Override
			public void successGET(Object resultData) {
				if (resultData != null) {
					Params p = JacksonUtil.objectToBean(resultData,
							Params.class);
					// Written to both the global device and this activity's device field, because
					// loadDeviceWhiteList reads only the latter.
					DeviceManager.getDevice().setWhiteList(p.getPval());
					device.setWhiteList(p.getPval());
					loadDeviceWhiteList();
				}
				hideLoaddingDialog();
			}

			@Override
			public void failureGET(String msg) {
				loadDeviceWhiteList();// 请求网络失败，也去把当前的数据加载
				hideLoaddingDialog();
			}
		});
	}

	/**
	 * @description 加载设备通讯号码
	 */
	private void loadDeviceWhiteList() {
		// Clearing first means every branch leaves data holding only the current device's numbers.
		data.clear();// 加载之前，先确保当前的数据是空数据
		if (device == null) {
			labelActive.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}else if (ValidationUtil.isNullOrEmpty(device.getWhiteList())) {
			labelActive.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			// 带?表示未激活，去掉？可以拿到真实的号码，以:分割获取
			String[] numbers;
			// Example: "A:B:::?" has every "?" removed, and split drops the trailing empty pieces,
			// giving [A, B], with the not-activated label shown.
			if (device.getWhiteList().endsWith("?")) {
				numbers = device.getWhiteList().replace("?", "").split("\\:");
				labelActive.setVisibility(View.VISIBLE);
			}else {
				numbers = device.getWhiteList().split("\\:");
				labelActive.setVisibility(View.GONE);
			}
			// Empty pieces between consecutive colons are skipped, so data holds only real
			// numbers.
			for (int i = 0; i < numbers.length; i++) {
				if (!ValidationUtil.isNullOrEmpty(numbers[i]))
					data.add(numbers[i]);
			}
			if (data.size() >= 10)// 号码达到10个时隐藏添加按钮
				actionbar.getRightActionView().setVisibility(View.GONE);
			else
				actionbar.getRightActionView().setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			hideLoaddingDialog();// 数据加载成功了，也去把加载框给关闭
		}
	}

	@Override
	protected void setActionbar() {
		actionbar = new ActionBar(this) {
			@Override
			public View createRightActionView() {// 创建右边按钮
				View v = ActionbarFactory.createAddBtnAction(act, apphelper);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A Czhuangtai of 0 is treated as offline and blocks adding.
						if (device != null && device.getCzhuangtai() == 0) {
							toast("当前设备离线，无法进行相关设置");
						} else if (data.size() >= maxSize)// 30变体最多7个号码，其余最多5个
							toast("无法添加更多");
						else if (isPopDialog != 1) {
							isPopDialog = 1;
							showAddPhoneNumberDialog();
						}
					}
				});
				return v;
			}

			@Override
			public View createLeftActionView() {// 创建左边按钮
				View v = ActionbarFactory.createBackBtnAction(getApplicationContext(),
						apphelper);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {// 创建中间标题
				return ActionbarFactory.createTextAction(getApplicationContext(),
						apphelper, "友情号码");
			}

		};
	}

	private void showAddPhoneNumberDialog() {
		final EditText v = (EditText) apphelper.loadLayoutResource(R.layout.view_dialog_input);
		v.setInputType(InputType.TYPE_CLASS_PHONE);
		v.setHint("请输入电话号码");
		new MyDialog(this).setTitle("新增友情号码").setContent(v).setPositive("确定",
						new MyDialog.PositiveListener() {
							@Override
							public void onClick(View contentView) {
								phone = v.getText().toString();
								if (!MatchUtil.isPhoneNumber(phone)) {// 输入有误
									toast("电话号码输入有误");
								} else {
									// Joins the existing numbers with ":" and appends the new one.
									// It then pads with colons so four data numbers end with no
									// padding. Example: data [A, B] plus C gives "A:B:C" and then
									// two padding colons: "A:B:C::".
									whiteList = "";
									for (String number : data)
										whiteList += number + ":";
									if (whiteList.length() > 0)
										whiteList += phone;
									else
										whiteList = phone;
									for (int i = 0; i < 5 - data.size() - 1; i++)// 添加一个号码以后，需要补齐分隔符
										whiteList += ":";
									saveWhiteList();
								}
							}
						}).setNegative("取消", null).show();
		isPopDialog = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final EditText v = (EditText) apphelper.loadLayoutResource(R.layout.view_dialog_input);
		v.setText(data.get(position));// 把当前位置的电话加载出来，让用户修改
		new MyDialog(this).setTitle("修改友情号码").setContent(v).setPositive("确定",
						new MyDialog.PositiveListener() {
							@Override
							public void onClick(View contentView) {
								if (!MatchUtil.isPhoneNumber(v.getText().toString())) {// 输入有误
									toast("电话号码输入有误");
								} else {
									whiteList = "";
									// Rewrites every slot, putting the edited text at position,
									// each followed by ":". It then pads and drops the last
									// character. Example: [A, B] with B edited to X gives "A:X:",
									// then "A:X:::", then "A:X::".
									for (int i = 0; i < data.size(); i++) {
										if (i != position)
											whiteList += data.get(i) + ":";
										else
											whiteList += v.getText().toString()+ ":";
									}
									for (int i = 0; i < 5 - data.size() - 1; i++)
										whiteList += ":";
									if (whiteList.length() > 0)
										whiteList = whiteList.substring(0,whiteList.length() - 1);
									saveWhiteList();
								}
							}
						}).setNegative("取消", null).show();
	}

	/**
	 * Runs on the Timer thread; the reply goes to baseHandler, so readMessage handles it as
	 * TIMER_CALLBACK.
	 */
	private void getcmdMessage(final String id) {
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", DeviceManager.getAccessToken());
		String action = Action.TCPCMDS + "?id=" + id;
		HttpUtil.post(HttpMethod.GET, action, param, baseHandler, TIMER_CALLBACK);
	}

	@Override
	protected void readMessage(Message message) {
		switch (message.what) {
		case UPDATE_PHONE_REQUESTCODE:// 保存指令成功
			// The command id taken from the save reply.
			final String id = (String) message.obj;
			cmdMsgTask = new TimerTask() {
				public void run() {
					getcmdMessage(id);
				}
			};
			cmdMsgTimer = new Timer();
			// The first run waits one Const.TIMER_SECOND period, then repeats with the same
			// period.
			cmdMsgTimer.schedule(cmdMsgTask, Const.TIMER_SECOND, Const.TIMER_SECOND);
			// 延迟5000ms 后执行，每5000ms 执行一次
			break;
		case TIMER_CALLBACK://定时器请求回调
			// Only the first reply to arrive acts here. A message containing "成功" stores the sent
			// string plus "?", so the reload shows it as not activated. Any other message reloads
			// the number the device held before. Both timer and task are then cancelled to stop
			// polling.
			if (cmdMsgTimer != null) {// 定时器存在的情况下
				String msg = (String) message.obj;
				hideLoaddingDialog();
				toast(msg);
				if (msg.contains("成功"))
					device.setWhiteList(whiteList + "?");// 添加的时候默认未激活
				loadDeviceWhiteList();// 失败时恢复设备当前的号码
				cmdMsgTimer.cancel();
				cmdMsgTask.cancel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @description 保存友情号码
	 */
	private void saveWhiteList() {
		// A JSONException is only printed, so the request still goes out with whatever fields were
		// put.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "WHITEPHONE");
			jsonObj.put("parameter", whiteList);
			jsonObj.put("comtype", "1");
			jsonObj.put("remarks", "友情号");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = Action.TCPCMDS + "?cid="+ DeviceManager.getDeviceId();
		loaddingDialog.message("正在发送指令，请稍后...").show();
		// The reply reaches readMessage as UPDATE_PHONE_REQUESTCODE, which starts the polling
		// timer.
		HttpUtil.post(HttpMethod.POST, action, jsonObj, baseHandler, UPDATE_PHONE_REQUESTCODE, null, null);
	}
	
	/**
	 * Caches a row's TextViews as the tag of its view, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView phoneView, indexView, stateView;
	}
	private class MyArrayAdapter extends BaseArrayAdapter<String> {
		public MyArrayAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		protected View loadAndSetItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = apphelper.loadLayoutResource(R.layout.list_item_friendship);
				holder.indexView = (TextView) convertView.findViewById(R.id.listitem_friendship_index);
				holder.phoneView = (TextView) convertView.findViewById(R.id.listitem_friendship_phonenumber);
				holder.stateView = (TextView) convertView.findViewById(R.id.listitem_friendship_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String number = data.get(position);
			// Labels are 1-based: position 0 shows 号码 followed by the Chinese numeral for 1.
			holder.indexView.setText("号码" + CNDictionary.convertNumber2CNNumber(position + 1));
			holder.phoneView.setText(number);
			// Cleared on every bind, because a recycled row could still hold text from before.
			holder.stateView.setText(null);
			return convertView;
		}
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		new MyDialog(this).setMessage("确认删除？").setPositive("是",
				new MyDialog.PositiveListener() {
					@Override
					public void onClick(View contentView) {
						if (device != null && device.getCzhuangtai() == 0) {
							toast("当前设备离线，无法进行相关设置");
						} else {
							phone = "";
							data.remove(position);
							adapter.notifyDataSetChanged();
							whiteList = "";
							for (int i = 0; i < data.size(); i++)
								whiteList += data.get(i) + ":";
							if (whiteList.length() > 0)
								whiteList = whiteList.substring(0,whiteList.length() - 1);
							else
								whiteList = "::::";
							saveWhiteList();
						}
					}
		}).setNegative("否", null).show();
		return true;
	}
}
