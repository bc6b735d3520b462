/*
 * Shows the devices the logged-in user follows as a list, each row offering an unbind button.
 * onCreateView inflates the list, binds an adapter to the shared data list and registers a
 * receiver for the device-list-initialised broadcast. Both onResume and that broadcast refill data
 * from the device manager through loadMyAttentions. Confirming the unbind dialog posts an
 * unbinding request, then drops the device locally, clears the current device if it matches, and
 * reloads.
 */
package com.cq.wsj.beancare.fragment;

import com.cq.wsj.beancare.common.Action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.wsj.beancare.BaseFragmentActivity;
import com.cq.wsj.beancare.MainApplication;
import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.adapter.listview.BaseArrayAdapter;
import com.cq.wsj.beancare.common.DeviceManager;
import com.cq.wsj.beancare.common.ECBroadcast;
import com.cq.wsj.beancare.common.HttpResponseCode;
import com.cq.wsj.beancare.utils.HttpUtil;
import com.cq.wsj.beancare.utils.ToastUtil;
import com.cq.wsj.beancare.utils.ValidationUtil;
import com.cq.wsj.beancare.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends Fragment {

	private BaseFragmentActivity activity;
	private ListView listview;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so the adapter always sees the current contents.
	 */
	private List<String> data = new ArrayList<String>();
	private BaseArrayAdapter<String> adapter;

	private BroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be a BaseFragmentActivity, since its apphelper loads every layout
		// here.
		activity = (BaseFragmentActivity) getActivity();

		// The receiver registered here is unregistered in onDestroy, so a second onCreateView
		// before onDestroy would replace the reference to the first receiver.
		registBroadcast();

		listview = (ListView) activity.apphelper.loadLayoutResource(R.layout.fragment_myattention);
		SparseIntArray resId = new SparseIntArray();
		// The key is the current size, 0, so the adapter gets one row layout at key 0.
		resId.append(resId.size(), R.layout.list_item_myattention);
		adapter = new MyAdapter(activity, data, resId);
		// Whole-row clicks are turned off; the unbind button carries the only row action.
		adapter.enableItemClick(false);
		listview.setAdapter(adapter);

		return listview;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume so that changes made elsewhere show when the page returns.
		loadMyAttentions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		activity.unregisterReceiver(receiver);
	}

	private void registBroadcast() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ECBroadcast.DEVICE_LIST_INIT);
		activity.registerReceiver(receiver, filter);
	}

	private void loadMyAttentions() {
		// Clearing first means a null or empty result from the device manager leaves an empty list
		// rather than stale rows.
		data.clear();

		List<String> devices = MainApplication.getDeviceManager().getMyAttentionDevices();
		if (!ValidationUtil.isNullOrEmpty(devices)) {
			data.addAll(devices);
		}

		adapter.notifyDataSetChanged();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The filter registers only this action; the check keeps the reload tied to it.
			if (intent.getAction().equals(ECBroadcast.DEVICE_LIST_INIT)) {
				// 刷新关注的终端
				loadMyAttentions();
			}

		}
	}

	private class MyAdapter extends BaseArrayAdapter<String> {

		public MyAdapter(Context context, List<String> list, SparseIntArray itemViewResourceId) {
			super(context, list, itemViewResourceId);
		}

		@Override
		protected View loadAndSetItemView(int position, View convertView, ViewGroup parent) {

			final String deviceId = list.get(position);
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = activity.apphelper.loadLayoutResource(R.layout.list_item_myattention);
				holder.deviceIdView = (TextView) convertView.findViewById(R.id.listitem_myattention_deviceid);
				holder.deviceNameView = (TextView) convertView.findViewById(R.id.listitem_myattention_devicename);
				holder.stateView = (TextView) convertView.findViewById(R.id.listitem_myattention_state);
				holder.headPhotoView = (ImageView) convertView.findViewById(R.id.listitem_myattention_photo);

				// The listener is attached once per inflated view, and views are recycled, so the
				// row is read from the tag at click time rather than captured here.
				holder.stateView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the position set during binding, for example 2 for the
						// third row.
						final int index = (Integer) v.getTag();

						new MyDialog(activity).setMessage("是否取消此关注？").setPositive("是", new MyDialog.PositiveListener() {
							@Override
							public void onClick(View contentView) {
								RequestParams params = new RequestParams();
								params.addBodyParameter("phoneNumber", MainApplication.getLoginUser().getPhoneNumber());
								params.addBodyParameter("password", MainApplication.getLoginUser().getPassword());
								params.addBodyParameter("deviceId", data.get(index));
								HttpUtil.post(HttpRequest.HttpMethod.POST, Action.UNBINDING_DEVICE, params, new HttpUtil.CallBack() {
									@Override
									public void success(int resultCode, Object resultData) {
										// Only 40300 is handled as a successful unbind; any other
										// code is turned into a message by HttpResponseCode.
										if (resultCode == 40300) {
											ToastUtil.show(activity, "取消关注成功");

											// 移除该终端的关注
											MainApplication.getDeviceManager().getMyAttentionDevices().remove(data.get(index));
											
											// If the unbound device is the currently selected one,
											// the selection and the device service's data are
											// cleared as well.
											if (data.get(index).equals(DeviceManager.getDeviceId())) {
												// 移除当前终端
												DeviceManager.setDeviceId(null);
												MainApplication.getDeviceService().clearData();
											}

											// 请求终端列表，并刷新“我关注的”列表
											MainApplication.getDeviceService().requestDevices();
											// Refills data from the device manager, which no
											// longer contains the removed device.
											loadMyAttentions();
										} else {
											ToastUtil.show(activity, HttpResponseCode.getReturnMessage(resultCode));
										}
									}

									@Override
									public void failure(String msg) {
										ToastUtil.show(activity, msg);
									}
								});
							}
						}).setNegative("否", null).show();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The display name comes from the relationship map keyed by device id.
			holder.deviceNameView.setText(MainApplication.getDeviceManager().getDeviceRelationship_map().get(deviceId));
			holder.deviceIdView.setText(deviceId);
			// Updated on every bind so that a recycled view's button refers to its new position.
			holder.stateView.setTag(position);
			holder.stateView.setText("解绑");
			holder.stateView.setTextColor(activity.apphelper.getColor(R.color.white_pure));
			holder.stateView.setBackgroundResource(R.drawable.mydevice_btn_concern_waitdeal);

			return convertView;
		}

		class ItemViewHolder {
			TextView deviceIdView;
			TextView deviceNameView;

			ImageView headPhotoView;
			TextView stateView;
		}

	}

}
