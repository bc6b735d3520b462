/*
 * Supplies an endless-looking image carousel built from a PageSlide list. The constructor makes
 * one ImageView per slide, loads its picture with BitmapUtils from the slide's F2 path, and sets a
 * click to open WebPage with the slide's F3 as url. Pager positions map onto this fixed array by
 * modulo, so the same views come back as the user keeps swiping.
 */
package com.minolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.minolio.beans.PageSlide;
import com.minolio.school.WebPage;

/**
 * [主界面页卡用适配器]
 */

public class MainPageView extends PagerAdapter {
    public ImageView[] mImageViews;
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private Intent intent;
    private ImageView imageView;

    public MainPageView(Context mContext, PageSlide result) {
        this.mContext = mContext;
        bitmapUtils = new BitmapUtils(mContext);
        mImageViews = new ImageView[result.List.size()];
        for (int i = 0; i < result.List.size(); i++) {
            LogUtils.i("url=" + result.List.get(i).F3 + "/");
            imageView = new ImageView(mContext);
            imageView.setTag(result.List.get(i).F3);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(MainPageView.this.mContext, WebPage.class);
                    // The url comes from the clicked view's own tag, not from the imageView field,
                    // which ends up holding only the last slide.
                    intent.putExtra("url", v.getTag().toString());
                    MainPageView.this.mContext.startActivity(intent);
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bitmapUtils.display(imageView, "http://slides.example"
                    + result.List.get(i).F2);
            mImageViews[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        // An empty list reports zero pages, which keeps instantiateItem from taking a modulo by
        // zero. Otherwise, with 3 slides, position 7 maps to 7 % 3 = 1.
        return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that is still attached throws IllegalStateException, and the catch lets
        // that already attached view be returned as it is.
        try {
            ((ViewPager) container).addView(mImageViews[position
                    % mImageViews.length], 0);
        } catch (Exception e) {
        }
        return mImageViews[position % mImageViews.length];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three or fewer slides the views stay attached, since a view being destroyed for one
        // position can be the one just added for another.
        if (mImageViews.length > 3) {
            ((ViewPager) container).removeView(mImageViews[position
                    % mImageViews.length]);
        }
    }

}
