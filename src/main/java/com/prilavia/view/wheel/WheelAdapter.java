package com.prilavia.view.wheel;

/**
 * Supplies the item count and item text that a WheelView displays.
 */
public interface WheelAdapter {

	/**
	 * 获取元素数量
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取索引项项
	 * @param index
	 *            item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 获取最大索引长度
	 * @return 元素文本的最大长度
	 */
	public int getMaximumLength();
}
