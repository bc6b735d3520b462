/*
 * Abstract contract for setting up an activity's title bar. A subclass picks the window feature in
 * setWindowFeature and fills or returns the left, center and right views. The activity is kept for
 * all of these calls.
 */
package com.cq.wsj.beancare.nav.actionbar;

import android.app.Activity;
import android.view.View;

/**
 * actionbar基类
 */
public abstract class BaseActionBar {

    /**
     * Set once by the constructor; subclasses use it for window calls and to create views.
     */
    protected Activity act;

    public BaseActionBar(Activity act){
        this.act = act;
    }

    /*
     * 设置导航条
     */
    public abstract void setWindowFeature(int layoutResID);

    /*
     * 设置导航条左边布局
     */
    public abstract void setLeftActionView();

    /*
    * 设置导航条右边布局
     */
    public abstract void setRightActionView();

    /*
    * 设置导航条中间布局
     */
    public abstract void setCenterActionView();

    /*
     * 获得导航条左边布局
     */
    public abstract View getLeftActionView();

    /*
     * 获得导航条右边布局
     */
    public abstract View getRightActionView();

    /*
     * 获得导航条中间布局
     */
    public abstract View getCenterActionView();

}
