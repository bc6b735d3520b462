/*
 * Fills a home grid from ManPageInfo entries, each cell showing that entry's background, icon and
 * title. Cells are inflated anew on every getView call and padded vertically by a height derived
 * once in the constructor.
 */
package com.minolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.lidroid.xutils.util.LogUtils;
import com.minolio.beans.ManPageInfo;

import java.util.List;

/**
 * [主界面用适配器]
 */

public class MainAdapterStudent extends BaseAdapter {
    public List<ManPageInfo> listpage;
    public Context mContext;
    public int height;

    public MainAdapterStudent(Context context, List<ManPageInfo> lp, int height) {
        super();
        // Integer division keeps one twenty-fourth of the given height: 960 gives 960/3 = 320,
        // then 320/8 = 40 pixels of top and bottom padding.
        this.height = height / 3 / 8;
        this.listpage = lp;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return listpage.size();
    }

    @Override
    public Object getItem(int position) {
        return listpage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.i(height + "--------");
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.gridview_home, null);
        // A derived height of 0, which any input under 24 produces, leaves the layout's own
        // padding in place.
        if (height != 0) {
            view.setPadding(0, height, 0, height);
        }
        view.setBackgroundResource(listpage.get(position).drawableId);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(listpage
                .get(position).ImageId);
        ((TextView) view.findViewById(R.id.txtdescription))
                .setText(listpage.get(position).Title);
        return view;
    }
}
