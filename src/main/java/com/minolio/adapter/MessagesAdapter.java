/*
 * Lists letters for either an inbox or an outbox, chosen by TOrS, which getView reads each time a
 * row is bound. Messages arrive page by page through addViewData. getLastTime gives the time of
 * the last appended message, which serves as the start of the next page. No mutator notifies the
 * list view, so callers call notifyDataSetChanged themselves.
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
import com.minolio.beans.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseAdapter {

	/**
	 * true: 收件箱(T)，显示发件人；false: 发件箱(S)，显示收件人
	 */
	public boolean TOrS;
	private List<MessageBean> lstMessage;
	private LayoutInflater mInflater;

	public MessagesAdapter(Context context, Activity at) {
		this.mInflater = LayoutInflater.from(context);
		lstMessage = new ArrayList<MessageBean>();
	}

	public int getCount() {
		return lstMessage.size();
	}

	public Object getItem(int Index) {
		return lstMessage.get(Index);
	}

	/**
	 * null for a position past the messages (the load-more footer).
	 */
	public MessageBean getMessage(int position) {
		if (position < lstMessage.size()) {
			return lstMessage.get(position);
		}
		return null;
	}

	public void addViewData(List<MessageBean> viewData) {
		this.lstMessage.addAll(viewData);
	}

	public void clearData() {
		this.lstMessage.clear();
	}

	public void delMessage(String id) {
		for (int i = 0; i < lstMessage.size(); i++) {
			// Only the first message with that id is removed; an id that is not in the list leaves
			// the list unchanged.
			if (lstMessage.get(i).getId().equals(id)) {
				lstMessage.remove(i);
				break;
			}
		}
	}

	/**
	 * 最后一条信息的时间，作为下一页的起点
	 */
	public String getLastTime() {
		// At least one message is needed. With an empty list, size() - 1 is -1 and get throws
		// IndexOutOfBoundsException.
		return lstMessage.get(lstMessage.size() - 1).getAddTime();
	}

	public long getItemId(int Id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_letter, null);
			holder.name = (TextView) convertView.findViewById(R.id.letter_name);
			holder.content = (TextView) convertView.findViewById(R.id.letter_content);
			holder.addtime = (TextView) convertView.findViewById(R.id.letter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean msg = lstMessage.get(position);
		// Changing TOrS only affects rows bound afterwards, so the list must be refreshed to
		// relabel rows already visible.
		if (TOrS) {
			holder.name.setText("来自:" + msg.getsFromName());
		} else {
			holder.name.setText("发给:" + msg.getsToName());
		}
		holder.content.setText(msg.getContent());
		holder.addtime.setText(msg.getAddTime());
		return convertView;
	}

	final class ViewHolder {
		public TextView name, content, addtime;
	}

}
