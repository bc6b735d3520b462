/*
 * Backs a list of articles, each row showing the title, shortened content and post time of an
 * ArticlesBean. getView reuses recycled row views through a ViewHolder kept in the view's tag.
 * addViewData appends to the current list and clearData empties it, so a full refresh needs
 * clearData first.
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
import com.minolio.beans.ArticlesBean;

import java.util.ArrayList;
import java.util.List;

public class ArticlesAdapter extends BaseAdapter {

	private List<ArticlesBean> lstArticles;
	private LayoutInflater mInflater;

	public ArticlesAdapter(Context context, Activity at) {
		this.mInflater = LayoutInflater.from(context);
		lstArticles = new ArrayList<ArticlesBean>();
	}

	public int getCount() {
		return lstArticles.size();
	}

	public Object getItem(int Index) {
		return lstArticles.get(Index);
	}

	public void addViewData(List<ArticlesBean> viewData) {
		this.lstArticles.addAll(viewData);
	}

	public void clearData() {
		this.lstArticles.clear();
	}

	public long getItemId(int Id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_article, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.posttime = (TextView) convertView
					.findViewById(R.id.posttime);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			String str = lstArticles.get(position).getsContent();
			// Content longer than 45 characters is cut to its first 44 plus "...". For example, a
			// 60-character text shows 44 characters and the ellipsis, and text of exactly 45 is
			// kept whole.
			if (str.length() > 45) {
				str = str.substring(0, 44) + "...";
			}
			holder.title.setText(lstArticles.get(position).getsTitle());
			holder.content.setText(str);
			holder.posttime.setText(lstArticles.get(position).getAddtime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView title, content, posttime;
	}

}
