package com.minolio.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted(WheelView) method is called when a wheel scroll starts
 * "Real" scrolling by touch gesture and/or scrolling by moving to
 * an item should be treated as "scrolling start".<br>
 * 滚轮滚动监听接口。
 * onScrollingStarted(WheelView)方法在滚动开始时调用
 * 触摸手势滚动和/或移动到某一项的滚动
 * 都应被视为“滚动开始”。
 * <p>Also onScrollingFinished(WheelView) method is called when a wheel stops scrolling<br>
 * onScrollingFinished(WheelView)方法在滚轮停止滚动时调用
 */
public interface OnWheelScrollListener
{
    /**
     * Callback method to be invoked when scrolling started
     * 回调方法当滚动开始调用
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended
     * 回调方法滚动结束时调用
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
