/*
 * Shows the alarm messages stored locally for the current device, newest first, and marks them
 * read when the screen opens. onCreate binds the shared data list to the adapter and calls
 * loadMessage. loadMessage deletes rows addressed to other devices, reloads this device's rows,
 * refreshes the list, then flips every unread row to read and broadcasts
 * ECBroadcast.SYSTEM_MESSAGE. Each row reverse-geocodes its coordinates and appends the returned
 * address to the message text when the result arrives.
 */
package com.cq.wsj.beancare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.amap.service.GeoService;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
	/**
	 * The adapter holds this same list, so loadMessage clears and refills it in place and then
	 * notifies the adapter instead of building a new one.
	 */
	private List<SystemMessage> data = new ArrayList<SystemMessage>();
	private BaseArrayAdapter<SystemMessage> adapter;
	private ListView listview;
	private SystemMessageActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsglist);
		
		instance = this;
		listview = (ListView) findViewById(R.id.listview_systemmessage);
		adapter = new MyArrayAdapter(this, data);
		listview.setAdapter(adapter);
		
		loadMessage();
	}

	/**
	 * 加载消息
	 */
	private void loadMessage() {
		// Deleting other devices' messages first leaves the table holding only this device's rows,
		// which the later blanket isRead update relies on.
		clearData();
		data.clear();
		
		// The true flag asks for descending createTime order, so the newest message comes first.
		List<SystemMessage> list = DBUtil.get(Selector.from(SystemMessage.class)
				.where("acceptUser", "=", DeviceManager.getDeviceId())
				.orderBy("createTime", true));
		
		// 显示消息
		if (!ValidationUtil.isNullOrEmpty(list)) {
			data.addAll(list);
		}
		
		// The list is refreshed before the database update, and the loaded objects keep their
		// unread flag, so unread rows still show the new-message icon this time.
		adapter.notifyDataSetChanged();
		
		if (!ValidationUtil.isNullOrEmpty(list)) {
			StringBuffer sb = new StringBuffer();
			
			// 统计未读消息id
			List<SystemMessage> updates = new ArrayList<SystemMessage>();
			// Collects unread messages and their ids; sb is only checked for being non-empty
			// below. For example, ids 5 (unread), 6 (read) and 7 (unread, last) give "5,7".
			for (int i = 0; i < list.size(); i++) {
				SystemMessage m = list.get(i);
				if (!m.isRead()) {
					updates.add(m);
					if (i != list.size() - 1) {
						sb.append(m.getId() + ",");
					} else {
						sb.append(m.getId());
					}
				}
			}
			
			if (sb.length() != 0) {
				// 更新消息标记为已读
				SystemMessage sm = new SystemMessage();
				sm.setRead(true);
				
				// The template object carries only isRead=true, and naming the "isRead" column
				// limits the write to that column. The where clause matches every unread row,
				// which after clearData means this device's rows.
				DBUtil.update(sm, WhereBuilder.b("isRead", "=", "0"), "isRead");
				
				// Sent only when at least one message changed from unread to read.
				sendBroadcast(new Intent(ECBroadcast.SYSTEM_MESSAGE));
			}
		}
	}

	/**
	 * 清除无效消息
	 */
	private void clearData() {
		// The count check skips the delete when the table is empty.
		if (DBUtil.count(SystemMessage.class) > 0) {
			DBUtil.delete(SystemMessage.class, WhereBuilder.b("acceptUser", "!=", DeviceManager.getDeviceId()));
		}
	}

	@Override
	protected void setActionbar() {	
		actionbar = new ActionBar(this) {
			
			@Override
			public View createRightActionView() {
				return null;
			}
			
			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(getApplicationContext(), apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return v;
			}
			
			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(getApplicationContext(), apphelper, "告警消息");
			}
		};
	}

	@Override
	protected void readMessage(Message message) {
		
	}

	private class MyArrayAdapter extends BaseArrayAdapter<SystemMessage> {

		public MyArrayAdapter(Context context, List<SystemMessage> list) {
			super(context, list);
		}

		@Override
		protected View loadAndSetItemView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			final View v;
			if (convertView == null) {
				holder = new ViewHolder();
				
				v = apphelper.loadLayoutResource(R.layout.list_item_sysmsg);
				
				holder.content = (TextView) v.findViewById(R.id.listitem_sysmsg_content);
				holder.time = (TextView) v.findViewById(R.id.listitem_sysmsg_time);
				
				holder.geo = new GeoService(getApplicationContext(), new GeoService.IGeocoder() {
					
					@Override
					public void onReverseGeoReturn(String result, GeoService.ResultCode code) {
						// A null result leaves the plain message text from the bind.
						if (result != null) {
							// 更新界面
							holder.content.setText(data.get(holder.position).getMessage() + result);
						}
					}
					
					@Override
					public void onPositiveGeoReturn(String address, LatLonPoint point, GeoService.ResultCode code) {
						
					}
				});
				
				v.setTag(holder);
				convertView = v;
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			SystemMessage m = data.get(position);
			holder.position = position;
			holder.content.setText(m.getMessage());
			// Cuts off everything from the last colon, so a time ending "12:30:45" is shown as
			// "12:30".
			holder.time.setText(m.getCreateTime().substring(0, m.getCreateTime().lastIndexOf(":")));
			
			// Coordinates are stored as strings and parsed on every bind; reverseGeocode takes
			// longitude first.
			double lat = Double.parseDouble(m.getLat());
			double lng = Double.parseDouble(m.getLng());
			
			// Every bind, including a recycled row, issues a new reverse-geocode request.
			holder.geo.reverseGeocode(lng, lat);
			
			// 未读消息显示新消息标记
			if (!m.isRead()) {
				Drawable drawable = apphelper.getDrawableResource(R.drawable.ic_new);
				holder.time.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			
			return v;
		}
		
		class ViewHolder {
			TextView content;
			TextView time;
			GeoService geo;
			int position;
		}
	}
}
