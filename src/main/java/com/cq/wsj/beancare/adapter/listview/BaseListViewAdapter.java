/*
 * Base BaseAdapter whose rows come from a SparseArray keyed by position, with subclasses building
 * each row in loadAndSetItemView. Layout ids can be registered per index, and their count also
 * sets getViewTypeCount.
 */
package com.cq.wsj.beancare.adapter.listview;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ListView Adapter基类
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected SparseArray<T> data;
    /**
     * Index-to-layout-id map; it is null until the second constructor or addItemViewId sets it.
     */
    protected SparseIntArray itemViewsResId;

    public BaseListViewAdapter(SparseArray<T> data) {
        this.data = data;
    }

    public BaseListViewAdapter(SparseArray<T> data, SparseIntArray resId) {
        this.data = data;
        this.itemViewsResId = resId;
    }

    protected int getItemViewId(int position) {
        // Gives -1 when no layout is registered at that index.
        return itemViewsResId.get(position, -1);
    }

    public void addItemViewId(int index, int layoutResId) {
        if (itemViewsResId == null) {
            itemViewsResId = new SparseIntArray();
        }
        // append suits keys added in ascending order; a key that is already present gets its value
        // replaced.
        itemViewsResId.append(index, layoutResId);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per registered layout id, and at least one, which ListView requires.
        return itemViewsResId == null || itemViewsResId.size() == 0 ? 1 : itemViewsResId.size();
    }

    @Override
    public int getCount() {
        // A null data array counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks up by key, so a position with no entry gives null.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows shift.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return loadAndSetItemView(position, convertView, parent);
    }

    protected abstract View loadAndSetItemView(int position, View convertView, ViewGroup parent);
}
