/*
 * Backs a list of classes to choose from, showing each ClassBean's name and hiding or showing the
 * second marker image according to its choice flag. Unlike the article and homework adapters,
 * addViewData replaces the whole list rather than appending. Rows reuse recycled views through a
 * ViewHolder kept in the tag.
 */
package com.minolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.minolio.beans.ClassBean;

import java.util.ArrayList;
import java.util.List;

public class ClassesAdapter extends BaseAdapter {

	private List<ClassBean> lstClass;
	private LayoutInflater mInflater;

	public ClassesAdapter(Context context, Activity at) {
		this.mInflater = LayoutInflater.from(context);
		lstClass = new ArrayList<ClassBean>();
	}

	public int getCount() {
		return lstClass.size();
	}

	public Object getItem(int Index) {
		return lstClass.get(Index);
	}

	public void addViewData(List<ClassBean> viewData) {
		this.lstClass.clear();
		this.lstClass.addAll(viewData);
	}

	public void clearData() {
		this.lstClass.clear();
	}

	public long getItemId(int Id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_classes_choice,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cb1 = (ImageView) convertView.findViewById(R.id.cbuser1);
			holder.cb2 = (ImageView) convertView.findViewById(R.id.cbuser2);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(lstClass.get(position).getsName());
		// A chosen class hides cb2 with INVISIBLE, which keeps its space so the row layout does
		// not shift. cb1 is never changed here, so it keeps its layout state.
		if (lstClass.get(position).isChoice()) {
			holder.cb2.setVisibility(View.INVISIBLE);
		} else {
			holder.cb2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	final class ViewHolder {
		public ImageView cb1, cb2;
		public TextView name;
	}

}
