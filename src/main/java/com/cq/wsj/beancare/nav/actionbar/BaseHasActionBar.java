/*
 * Builds a custom title bar and exposes its three slot layouts. setWindowFeature requests the
 * custom-title feature, sets the content view, inflates view_actionbar and looks up the left,
 * center and right layouts. It then calls the subclass setters, which fill those layouts. Each
 * get*ActionView returns the first child of its slot, or null if the slot is missing or empty.
 */
package com.cq.wsj.beancare.nav.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cq.wsj.beancare.R;

/**
 * 有actionbar的基类
 */
public  abstract class BaseHasActionBar extends BaseActionBar {
    /**
     * 左边、中间、右边布局
     */
    private LinearLayout leftLayout,centerLayout,rightLayout;

    public BaseHasActionBar(Activity act) {
        super(act);
    }



    @Override
    public void  setWindowFeature(int layoutResID){
        // The feature must be requested before content is set, because Android throws if content
        // already exists.
        act.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        act.getWindow().setContentView(layoutResID);
        act.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.view_actionbar);
        // These ids are looked up after setFeatureInt, so the layouts exist only once the title
        // layout has been applied; before that, the fields stay null.
        leftLayout = (LinearLayout)act.findViewById(R.id.actionbar_left_layout);
        centerLayout = (LinearLayout)act.findViewById(R.id.actionbar_center_layout);
        rightLayout = (LinearLayout)act.findViewById(R.id.actionbar_right_layout);
        // Subclass setters run last because they add views into the layouts found just above. The
        // center slot is filled first.
        setCenterActionView();
        setLeftActionView();
        setRightActionView();
    }

    public LinearLayout getActionbarLeftLayout() {
        return    leftLayout;
    }

    public LinearLayout getActionbarCenterLayout() {
        return centerLayout;
    }

    public LinearLayout getActionbarRightLayout() {
        return rightLayout;
    }

    @Override
    public View getLeftActionView() {
        // Only child 0 counts as the slot's view. Returns null before setWindowFeature runs or
        // when nothing was added.
        return leftLayout != null && leftLayout.getChildCount() > 0? leftLayout.getChildAt(0) : null;
    }

    @Override
    public View getCenterActionView() {
        return centerLayout != null && centerLayout.getChildCount() > 0? centerLayout.getChildAt(0) :null;
    }

    @Override
    public View getRightActionView() {
        return rightLayout != null && rightLayout.getChildCount() > 0? rightLayout.getChildAt(0) : null;
    }
}
