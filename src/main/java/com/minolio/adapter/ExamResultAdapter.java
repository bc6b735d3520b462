/*
 * Lists exam scores as subject and score rows. A row is inflated only when no recycled one is
 * offered, and otherwise its ViewHolder is read back from the view tag. The list grows through
 * addViewData and empties through clearData, and the caller calls notifyDataSetChanged after
 * either.
 */
package com.minolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.minolio.beans.ScoreBean;

import java.util.ArrayList;
import java.util.List;

public class ExamResultAdapter extends BaseAdapter {

	private List<ScoreBean> lstScore;
	private LayoutInflater mInflater;

	public ExamResultAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		lstScore = new ArrayList<ScoreBean>();
	}

	public int getCount() {
		return lstScore.size();
	}

	public Object getItem(int Index) {
		return lstScore.get(Index);
	}

	public void addViewData(List<ScoreBean> viewData) {
		this.lstScore.addAll(viewData);
	}

	public void clearData() {
		this.lstScore.clear();
	}

	public long getItemId(int Id) {
		// Always 0, so item IDs carry no meaning beyond position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so layout parameters on the XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.listview_exam_result, null);
			holder.subject = (TextView) convertView.findViewById(R.id.score_subject);
			holder.score = (TextView) convertView.findViewById(R.id.score_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.subject.setText(lstScore.get(position).getsName());
		holder.score.setText(lstScore.get(position).getScore());
		return convertView;
	}

	final class ViewHolder {
		public TextView subject, score;
	}

}
