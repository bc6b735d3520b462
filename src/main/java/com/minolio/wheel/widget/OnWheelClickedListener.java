package com.minolio.wheel.widget;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 * 滚轮点击监听接口。
 * onItemClicked（）方法在项被点击时调用
 * <li> New Wheel item is selected</li>
 * <li> Wheel item is double-clicked</li>
 * <ul>
 */
public interface OnWheelClickedListener
{
	/**
	 * Callback method to be invoked when current item clicked
	 * 回调方法被调用当当前项目被点击
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item 点击项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
