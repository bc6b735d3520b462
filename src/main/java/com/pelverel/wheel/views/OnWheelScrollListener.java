package com.pelverel.wheel.views;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted(WheelView) method is called when a wheel scroll starts
 * "Real" scrolling by touch gesture and/or scrolling by moving to
 * an item should be treated as "scrolling start".<br>
 * <p>Also onScrollingFinished(WheelView) method is called when a wheel stops scrolling<br>
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
