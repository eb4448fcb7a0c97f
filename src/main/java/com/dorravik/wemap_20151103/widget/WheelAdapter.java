package com.dorravik.wemap_20151103.widget;

/**
 * Source of the text shown in a wheel, read by index. getMaximumLength reports the longest item
 * length.
 */
public interface WheelAdapter {
	/**
	 * 
	 * @Methods Name getItemsCount Gets items count
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 
	 * @Methods Name getItem Gets a wheel item by index.
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	String getItem(int index);

	/**
	 * 
	 * @Methods Name getMaximumLength Gets maximum item length.
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
