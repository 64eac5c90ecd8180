/*
 * Callback that reports a chosen item with its position and its source objects.
 */
package com.telnoro.snow.common;

public interface ItemSelectedListener<T> {
	public void itemSelected(Object fromDialog, Object fromAdapterView, T selectedItem, int position);
}
