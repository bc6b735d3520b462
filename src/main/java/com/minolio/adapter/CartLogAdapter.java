/*
 * Shows card swipe records as list rows and reuses rows through a ViewHolder kept in each row's
 * tag. addViewData appends records and clearData removes them all. Neither calls
 * notifyDataSetChanged, so the caller must call it after changing the data.
 */
package com.minolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.minolio.beans.CartLogBean;

import java.util.ArrayList;
import java.util.List;

public class CartLogAdapter extends BaseAdapter {

	private List<CartLogBean> lstCartLog;
	private LayoutInflater mInflater;

	public CartLogAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		lstCartLog = new ArrayList<CartLogBean>();
	}

	public int getCount() {
		return lstCartLog.size();
	}

	public Object getItem(int Index) {
		return lstCartLog.get(Index);
	}

	public void addViewData(List<CartLogBean> viewData) {
		this.lstCartLog.addAll(viewData);
	}

	public void clearData() {
		this.lstCartLog.clear();
	}

	public long getItemId(int Id) {
		// Always 0, so rows are identified only by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its three TextViews looked up only when no recycled row is
		// offered; otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_dakainfo, null);
			holder.type = (TextView) convertView.findViewById(R.id.daka_type);
			holder.address = (TextView) convertView.findViewById(R.id.daka_address);
			holder.addtime = (TextView) convertView.findViewById(R.id.daka_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartLogBean log = lstCartLog.get(position);
		holder.type.setText(log.getiType());
		holder.address.setText(log.getsAddress());
		holder.addtime.setText(log.getAddtime());
		return convertView;
	}

	final class ViewHolder {
		public TextView type, address, addtime;
	}

}
