/*
 * Feeds an array to WheelView: the item count, each element's text (null when the index is out of
 * range or the element is null) and the longest text length, which the wheel uses to size its
 * width.
 */
package com.prilavia.view.wheel;

/**
 * Shows the items of an array, each as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Stays 0 for an empty or all-null array.
		int max = 0;
		for (T item : items) {
			if (item != null) {
				max = Math.max(max, item.toString().length());
			}
		}
		return max;
	}
}
