/*
 * Lists the device IDs of the logged-in user and switches the active device when one is tapped.
 * onResume reloads the IDs from the DeviceManager for the user's phone number, and the adapter
 * shows each ID with its name from the device relationship map. A tap posts a password-grant token
 * request. On success the device ID and the combined token are stored, a DEVICE_CHANGED broadcast
 * is sent, stored system messages are cleared and the screen closes.
 */
package com.cq.wsj.beancare.activity;

import com.cq.wsj.beancare.common.Action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.actionbar.ActionBar;
import com.cq.wsj.beancare.actionbar.ActionbarFactory;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.model.ResultData;
import com.cq.wsj.beancare.model.SystemMessage;
import com.cq.wsj.beancare.utils.DBUtil;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.JacksonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private BaseArrayAdapter<String> adapter;
	private ListView listview ;
	/**
	 * Backing list of the adapter; it is refilled in place so the adapter keeps the same list
	 * reference.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Key under which the item layout is registered in the SparseIntArray passed to the adapter.
	 */
	private final int ITEM_VIEW_ID = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);
		SparseIntArray resId = new SparseIntArray();
		resId.append(ITEM_VIEW_ID, R.layout.list_item_devicelist);
		adapter = new MyArrayAdapter(this,data,resId);
		listview = (ListView) findViewById(R.id.listview_devicelist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		deviceManager = DeviceManager.getInstance(MainApplication.getLoginUser().getPhoneNumber());
		// clear then addAll changes the adapter's own list, and notifyDataSetChanged redraws the
		// rows from it.
		data.clear();
		data.addAll(deviceManager.getDeviceIdList());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// No views are handled here; every id falls through to default.
		switch(v.getId()){
			default:break;
		}
	}

	@Override
	protected void setActionbar() {
		this.actionbar = new ActionBar(this){

			@Override
			public View createRightActionView() {
				return null;
			}

			@Override
			public View createLeftActionView() {
				View v = ActionbarFactory.createBackBtnAction(DeviceListActivity.this.getApplicationContext(),apphelper);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceListActivity.this.finish();
					}
				});
				return v;
			}

			@Override
			public View createCenterActionView() {
				return ActionbarFactory.createTextAction(DeviceListActivity.this.getApplicationContext(),apphelper, "终端列表");
			}
			
		};
	}

	@Override
	protected void readMessage(Message msg) {
	}

	private class MyArrayAdapter extends BaseArrayAdapter<String>{

		public MyArrayAdapter(Context context ,List<String> list,SparseIntArray itemViewResourceId) {
			super(context ,list,itemViewResourceId);
		}

		@Override
		protected View loadAndSetItemView(int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag;
			// recycled rows only get new text.
			ViewHolder holder = null;
			if (convertView == null) { // 缓存
				holder = new ViewHolder();
				convertView =  apphelper.loadLayoutResource(getItemViewId(ITEM_VIEW_ID));
				holder.deviceIdView = (TextView) convertView.findViewById(R.id.listitem_devicelist_deviceid);
				holder.deviceNameView = (TextView) convertView.findViewById(R.id.listitem_devicelist_devicename);
				holder.headPhotoView = (ImageView) convertView.findViewById(R.id.listitem_devicelist_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deviceIdView.setText(data.get(position));
			// The name is looked up in the relationship map using the row's device ID.
			holder.deviceNameView.setText(MainApplication.getDeviceManager().getDeviceRelationship_map().get(data.get(position)));
			return convertView;
		}
		
		class ViewHolder {
			TextView deviceIdView;
			TextView deviceNameView;
			ImageView headPhotoView;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(data != null){
			// Final so the callback below can store it once the token arrives.
			final String ID = data.get(position);
			RequestParams param = new RequestParams();
			param.addBodyParameter("username", ID);
			param.addBodyParameter("password", "PASSWORD_PLACEHOLDER");
			param.addBodyParameter("grant_type", "password");
			param.addBodyParameter("scope", "single");
			loaddingDialog.message("切换中...").show();
			HttpUtil.post(HttpRequest.HttpMethod.POST, Action.DEVICE_TOKEN, param, new HttpUtil.CallBack() {
				@Override
				public void success(int code, Object Data){
					if(Data != null){
						DeviceManager.setDeviceId(ID);
						ResultData rt =  JacksonUtil.objectToBean(Data,ResultData.class);
						// Joins type and token with a space, so type "bearer" and token "abc" give
						// "bearer abc".
						String access_token = rt.getToken_type() + " " + rt.getAccess_token();
						DeviceManager.setAccessToken(access_token);
						// Both the DEVICE_CHANGED and the SYSTEM_MESSAGE broadcasts are sent
						// before the activity finishes.
						sendBroadcast(new Intent(ECBroadcast.DEVICE_CHANGED));
						hideLoaddingDialog();
						clearData();
						DeviceListActivity.this.finish();
					}
				}
				
				@Override
				public void failure(String msg){
					hideLoaddingDialog();
					toast("网络状态差，切换失败");
				}
			});
		}
	}
	
	private void clearData() {
		// Stored SystemMessage rows are deleted and the max message id reset only when rows exist;
		// the SYSTEM_MESSAGE broadcast is sent either way.
		if(DBUtil.count(SystemMessage.class) > 0){
			DBUtil.deleteAll(SystemMessage.class);
			DeviceManager.setMax_msgId(0);
		}
		sendBroadcast(new Intent(ECBroadcast.SYSTEM_MESSAGE));
	}
	
}
