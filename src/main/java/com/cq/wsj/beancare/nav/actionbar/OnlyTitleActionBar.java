/*
 * Title bar whose only content is a white TextView in the center slot. setWindowFeature from the
 * base class creates the slots and then calls setCenterActionView, which adds the TextView.
 * setTitle later finds that TextView through getCenterActionView. The left and right slots stay
 * empty, and the overrides below only delegate to the base class.
 */
package com.cq.wsj.beancare.nav.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

/**
 * 仅仅设置标题的ActionBar
 */
public class OnlyTitleActionBar extends BaseHasActionBar {

    public OnlyTitleActionBar(Activity act) {
        super(act);
    }

    @Override
    public void setCenterActionView() {
        // Runs inside the base setWindowFeature after the center layout is looked up. The TextView
        // becomes child 0, which getCenterActionView returns.
        TextView v = new TextView(act);
        v.setTextColor(act.getResources().getColorStateList(R.color.white_pure));
        getActionbarCenterLayout().addView(v);
    }

    /**
     * Needs setWindowFeature to have run first; before that getCenterActionView returns null and
     * the cast call throws NullPointerException.
     */
    public void setTitle(String title){
        ((TextView)getCenterActionView()).setText(title);
    }

    /**
     * Left and right slots stay empty, so getLeftActionView and getRightActionView return null for
     * this bar.
     */
    @Override
    public void setLeftActionView() {
    }

    @Override
    public void setRightActionView() {
    }

    /**
     * Only delegates, so the base order (content, title layout, slot lookup, then setters) still
     * holds.
     */
    @Override
    public void setWindowFeature(int layoutResID) {
        super.setWindowFeature(layoutResID);
    }

    @Override
    public LinearLayout getActionbarLeftLayout() {
        return super.getActionbarLeftLayout();
    }

    @Override
    public LinearLayout getActionbarCenterLayout() {
        return super.getActionbarCenterLayout();
    }

    @Override
    public LinearLayout getActionbarRightLayout() {
        return super.getActionbarRightLayout();
    }

    @Override
    public View getLeftActionView() {
        return super.getLeftActionView();
    }

    @Override
    public View getCenterActionView() {
        return super.getCenterActionView();
    }

    @Override
    public View getRightActionView() {
        return super.getRightActionView();
    }
}
