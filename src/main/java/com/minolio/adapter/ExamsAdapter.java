/*
 * Lists exams, showing each exam's name, end date and introduction. Rows are recycled through a
 * ViewHolder kept in the view tag. addViewData appends and clearData empties the list, and neither
 * refreshes the list view, so the caller calls notifyDataSetChanged.
 */
package com.minolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.minolio.beans.ExamBean;
import com.minolio.utils.TimeFormat;

import java.util.ArrayList;
import java.util.List;

public class ExamsAdapter extends BaseAdapter {

	private List<ExamBean> lstExam;
	private LayoutInflater mInflater;

	public ExamsAdapter(Context context, Activity at) {
		this.mInflater = LayoutInflater.from(context);
		lstExam = new ArrayList<ExamBean>();
	}

	public int getCount() {
		return lstExam.size();
	}

	public Object getItem(int Index) {
		return lstExam.get(Index);
	}

	public void addViewData(List<ExamBean> viewData) {
		this.lstExam.addAll(viewData);
	}

	public void clearData() {
		this.lstExam.clear();
	}

	public long getItemId(int Id) {
		// Always 0, so rows are identified only by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_exam, null);
			holder.name = (TextView) convertView.findViewById(R.id.exam_name);
			holder.date = (TextView) convertView.findViewById(R.id.exam_date);
			holder.intro = (TextView) convertView.findViewById(R.id.exam_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes this adapter's own list, so getCount and the list must stay in step.
		// The date shown is the exam's end date, not its start.
		ExamBean exam = lstExam.get(position);
		holder.name.setText(exam.getsName());
		// "yyyy/MM/dd HH:mm:ss" -> "yyyy/MM/dd"
		holder.date.setText(TimeFormat.timeStrFormat(exam.getDateEnd(), "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"));
		holder.intro.setText(exam.getsIntro());
		return convertView;
	}

	final class ViewHolder {
		public TextView name, date, intro;
	}

}
