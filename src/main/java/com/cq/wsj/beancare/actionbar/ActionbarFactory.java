/*
 * Static helpers that build small action bar views. Each one creates a white text label or a
 * wrap_content image showing the back, refresh, add or more drawable. Every view gets
 * LinearLayout.LayoutParams, because ActionBar adds these views into LinearLayout slots. No click
 * listeners are attached here; callers set them on the returned view, as the activities do for
 * back and save.
 */
package com.cq.wsj.beancare.actionbar;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.wsj.beancare.R;
import com.cq.wsj.beancare.utils.AppHelper;

public class ActionbarFactory {

	public static TextView createTextAction(Context context,AppHelper apphelper,String txt){
		TextView text = new TextView(context);
		text.setText(txt);
		// A bare number passed to setTextSize is in sp, so this default label is 18sp.
		text.setTextSize(18);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The color goes through AppHelper, which turns the color resource id into a color value.
		text.setTextColor(apphelper.getColor(R.color.white_pure));
		return text;
	}
	
	/**
	 * 
	 * @param context
	 * @param apphelper
	 * @param txt
	 * @param textSize sp
	 * @return
	 */
	public static TextView createTextAction(Context context,AppHelper apphelper,String txt,int textSize){
		TextView text = new TextView(context);
		text.setText(txt);
		// textSize is in sp too, e.g. 14 gives the smaller save label used by the alarm clock
		// screen.
		text.setTextSize(textSize);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setTextColor(apphelper.getColor(R.color.white_pure));
		return text;
	}
	
	/**
	 * Returns only the image; to make it act as a back button the caller must add a listener, e.g.
	 * one that calls finish().
	 */
	public static ImageView createBackBtnAction(Context context,AppHelper apphelper){
		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn.setImageDrawable(apphelper.getDrawableResource(R.drawable.actionbar_btn_back));
		return btn;
	}

	public static ImageView createRefreshBtnAction(Context context,AppHelper apphelper) {
		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn.setImageDrawable(apphelper.getDrawableResource(R.drawable.actionbar_btn_refresh));
		return btn;
	}
	
	public static ImageView createAddBtnAction(Context context,AppHelper apphelper) {
		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn.setImageDrawable(apphelper.getDrawableResource(R.drawable.actionbar_btn_add));
		return btn;
	}
	public static ImageView createMoreBtnAction(Context context,AppHelper apphelper) {
		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn.setImageDrawable(apphelper.getDrawableResource(R.drawable.actionbar_btn_more));
		return btn;
	}
}
