/*
 * Lets callers register listeners told when an item of type T is selected.
 */
package com.telnoro.snow.common;

public interface SelectableItems<T> {
    public void addItemSelectedListener(ItemSelectedListener<T> listener);
}
