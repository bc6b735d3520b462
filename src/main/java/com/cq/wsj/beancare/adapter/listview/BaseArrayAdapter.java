/*
 * Supplies a base ArrayAdapter for ListView rows that leaves row building to a subclass through
 * loadAndSetItemView and can keep a map from an index to a layout resource id. A single enableItem
 * flag answers both areAllItemsEnabled and isEnabled, so enableItemClick turns clicks on every row
 * on or off at once.
 */
package com.cq.wsj.beancare.adapter.listview;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ListView 通用Adapter
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * The same list passed to ArrayAdapter, kept for subclasses.
     */
    protected List<T> list;
    /**
     * Index-to-layout-id map; it stays null until the second constructor or addItemViewId sets it.
     */
    protected SparseIntArray itemViewResourceId;
    private boolean enableItem = true;

    public BaseArrayAdapter(Context context, List<T> objects) {
        super(context, 0, objects);
        this.list=objects;
    }

    public BaseArrayAdapter(Context context, List<T> objects,
                            SparseIntArray layoutIds) {
        super(context, 0, objects);
        this.list=objects;
        itemViewResourceId = layoutIds;
    }

    protected int getItemViewId(int position) {
        // The map must be set first; an index with no registered layout gives -1.
        return itemViewResourceId.get(position,-1);
    }

    public void addItemViewId(int index, int layoutResId) {
        if (itemViewResourceId == null) {
            itemViewResourceId = new SparseIntArray();
        }
        itemViewResourceId.append(index, layoutResId);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return enableItem;
    }

    @Override
    public boolean isEnabled(int position) {
        return enableItem;
    }
    public void  enableItemClick(boolean flg){
        enableItem=flg;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return loadAndSetItemView(position, convertView, parent);
    }

    protected abstract View loadAndSetItemView(int position, View convertView, ViewGroup parent);
}
