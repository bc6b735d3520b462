package com.minolio.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count 获取items的数量
	 * @return the count of wheel items 轮items的数量
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item view 获取item的视图
	 * @param index the item index 项目索引
	 * @param convertView the old view to reuse if possible 旧的视图重用是可能的
	 * @param parent the parent that this view will eventually be attached to 这个视图最终将被连接到的父类
	 * @return the wheel item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets a wheel empty item view
	 * @param convertView the old view to reuse if possible 旧的视图重用是可能的
	 * @param parent the parent that this view will eventually be attached to 这个视图最终将被连接到的父类
	 * @return the empty item view 空的item的视图
	 */	
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter.
	 * @param observer the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
