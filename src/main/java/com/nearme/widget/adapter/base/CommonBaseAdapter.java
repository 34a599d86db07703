/*
 * Adds a private ItemClickListener slot, typed by item type T, set through setOnItemClickListener.
 */
package com.nearme.widget.adapter.base;

import com.nearme.widget.adapter.listener.ItemClickListener;

public abstract class CommonBaseAdapter<T> extends BaseAdapter<T> {
        private ItemClickListener<T> itemClickListener;
        public void setOnItemClickListener(ItemClickListener<T> listener){
                itemClickListener = listener;
        }


}
