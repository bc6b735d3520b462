/*
 * Wraps an activity's own layout in a vertical LinearLayout, with an inflated action bar layout on
 * top and the given content layout below it, and installs that as the activity's content.
 * Subclasses supply the left, center and right views through the three abstract create methods.
 * setContentView calls them, places each non-null view into its slot and keeps it in a field.
 * setTitle and the getters only see those views after setContentView has run; before that the
 * fields are null.
 */
package com.cq.wsj.beancare.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

public abstract class ActionBar {

	
	private View leftActionView;
	private View centerActionView;
	private View rightActionView;
	protected Activity act;

	
	public ActionBar(Activity act){
		this.act = act;
	}
	
	/**
	 * 设置Activity的contentView
	 * 该方法同时完成创建ActionBar
	 * @param layoutId
	 */
	public void setContentView(int layoutId){
		LinearLayout llout = new LinearLayout(act);
		// -1 is MATCH_PARENT, so the wrapper fills the window in both directions.
		llout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		llout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = act.getLayoutInflater();
		// Inflating with the parent but attachToRoot false gives the bar LinearLayout params
		// without adding it; it is added explicitly first so it sits above the content.
		View actionbarView = inflater.inflate(R.layout.view_actionbar, llout,false);
		llout.addView(actionbarView);
		llout.addView(inflater.inflate(layoutId, llout,false));
		act.setContentView(llout);
		// The create methods run only here, after the activity's content view is already set, so
		// each call of setContentView builds a new set of action views.
		setActionsView(actionbarView);
	}
	
	/**
	 * 将自定义的view添加到actionbar布局中
	 * @param actionbarView
	 */
	private void setActionsView(View actionbarView) {
		leftActionView = createLeftActionView();
		if(null != leftActionView){
			LinearLayout llout_leftactionview = (LinearLayout) actionbarView.findViewById(R.id.actionbar_left_layout);
			llout_leftactionview.addView(leftActionView);
		}
		centerActionView = createCenterActionView();
		if(null != centerActionView){
			LinearLayout llout_centeractionview = (LinearLayout) actionbarView.findViewById(R.id.actionbar_center_layout);
			llout_centeractionview.addView(centerActionView);
		}
		rightActionView = createRightActionView();
		if(null != rightActionView){
			LinearLayout llout_rightactionview = (LinearLayout) actionbarView.findViewById(R.id.actionbar_right_layout);
			llout_rightactionview.addView(rightActionView);
		}
	}
	

	public abstract View createLeftActionView();
	
	public abstract View createCenterActionView();
	
	public abstract View createRightActionView();
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		// Only a TextView or Button center view can take a title; a null center view
		// (setContentView not yet called, or the subclass returned null) or any other view type
		// throws a RuntimeException.
		if(centerActionView==null) 
			throw new RuntimeException("actionbar center view is null");
		
		else if(centerActionView instanceof TextView)
			 ((TextView)centerActionView).setText(title);
		
		else if(centerActionView instanceof Button)
			((Button)centerActionView).setText(title);
		else 
			throw new RuntimeException("the actionbar center view is "
					+centerActionView.getClass().getName()
					+", you can't set \""
					+title+"\" on this view");
	}


	

	public View getLeftActionView() {
		return leftActionView;
	}

	public View getCenterActionView() {
		return centerActionView;
	}


	public View getRightActionView() {
		return rightActionView;
	}
	
}
