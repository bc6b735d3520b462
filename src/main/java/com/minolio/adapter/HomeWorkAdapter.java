/*
 * Backs a homework list, binding each HomeWorkBean's end time, title, requirements and add time
 * into a recycled row held by a ViewHolder. The add time string is parsed through DateUtils so
 * that its day of month can be shown on its own. addViewData appends and clearData empties the
 * list, so a refresh clears first.
 */
package com.minolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.minolio.beans.HomeWorkBean;
import com.minolio.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter {

	private List<HomeWorkBean> lstHomeWork;
	private LayoutInflater mInflater;

	public HomeWorkAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		lstHomeWork = new ArrayList<HomeWorkBean>();
	}

	public int getCount() {
		return lstHomeWork.size();
	}

	public Object getItem(int Index) {
		return lstHomeWork.get(Index);
	}

	public void addViewData(List<HomeWorkBean> viewData) {
		this.lstHomeWork.addAll(viewData);
	}

	public void clearData() {
		this.lstHomeWork.clear();
	}

	public long getItemId(int Id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_homework, null);
			holder.time1 = (TextView) convertView.findViewById(R.id.time1);
			holder.time2 = (TextView) convertView.findViewById(R.id.time2);
			holder.sTitle = (TextView) convertView.findViewById(R.id.stitle);
			holder.sContent = (TextView) convertView
					.findViewById(R.id.scontent);
			holder.addTime = (TextView) convertView.findViewById(R.id.addtime);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception raised while parsing the add time or binding is swallowed and binding
		// stops there. The row then keeps whatever texts it had from an earlier position or from
		// the layout.
		try {
			String atime = lstHomeWork.get(position).getAddtime();
			Date d = DateUtils.parseDatetime(atime);
			String month = String.valueOf(d.getMonth() + 1);
			if (month.length() == 1) {
				month = "0" + month;
			}
			// getDate gives the day of month, 1 to 31; single digits get a leading zero, so the
			// 5th shows as 05 in time2.
			String day = String.valueOf(d.getDate());
			if (day.length() == 1) {
				day = "0" + day;
			}
			holder.time1.setText("完成:" + lstHomeWork.get(position).getDtEnd());
			holder.time2.setText(day);
			String st = lstHomeWork.get(position).getsContent();
			holder.sTitle.setText("●  " + lstHomeWork.get(position).getsTitle());
			holder.sContent.setText("要求:" + st);
			holder.addTime.setText(atime);
		} catch (Exception e) {

		}
		return convertView;
	}

	final class ViewHolder {
		public TextView time1, time2, sTitle, sContent, addTime;
	}

}
