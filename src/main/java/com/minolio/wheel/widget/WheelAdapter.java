package com.minolio.wheel.widget;

/**
 * Numeric Wheel adapter.
 * 滚轮适配器接口
 */
public interface WheelAdapter
{
	/**
	 * Gets items count
	 * 获取项目的数量
	 * @return the count of wheel items 滚轮项的数量
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 获取一个通过索引的滚轮项
	 * @param index the item index 项目索引
	 * @return the wheel item text or null 滚轮项目文本或null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * 获取最大的项目长度。它是用来决定滚轮宽度。
	 * If -1 is returned there will be used the default wheel width.
	 * 如果-1被返回将使用默认的滚轮宽度
	 * @return the maximum item length or -1  最大项目长度或-1 
	 */
	public int getMaximumLength();
}
