/*
 * Item click callback typed by item type; it declares no methods.
 */
package com.nearme.widget.adapter.listener;

public interface ItemClickListener<T> {
}
