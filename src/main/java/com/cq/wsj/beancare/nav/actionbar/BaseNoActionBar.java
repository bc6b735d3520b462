/*
 * Title-less variant: setWindowFeature hides the title and sets the content view. The setters do
 * nothing, and all three getters return null.
 */
package com.cq.wsj.beancare.nav.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * 没有actionbar的基类
 */
public  class BaseNoActionBar extends BaseActionBar {


    public BaseNoActionBar(Activity act) {
        super(act);
    }

    @Override
    public void  setWindowFeature(int layoutResID){
        // Has to come before setContentView on the next line, or the request fails.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        act.getWindow().setContentView(layoutResID);
    }

    /**
     * No title bar exists, so the three setters have nothing to build.
     */
    @Override
    public void setLeftActionView() {
    }

    @Override
    public void setRightActionView() {
    }

    @Override
    public void setCenterActionView() {
    }

    /**
     * Always null here, so shared callers must null-check any action view.
     */
    @Override
    public View getLeftActionView() {
        return null;
    }

    @Override
    public View getRightActionView() {
        return null;
    }

    @Override
    public View getCenterActionView() {
        return  null;
    }
}
