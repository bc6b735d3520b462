package com.minolio.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is
 * changed:
 * 滚轮变换监听接口.
 * onChanged（）方法被调用每当当前轮位置发生变化:
 * <ul>
 * <li> New Wheel position is set</li>
 * <li> Wheel view is scrolled</li>
 * <ul>
 */
public interface OnWheelChangedListener
{
	/**
	 * Callback method to be invoked when current item changed
	 * 回调方法被调用当当前项目改变
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item 旧的值
	 * @param newValue the new value of current item 新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
