/*
 * Abstract RecyclerView adapter base that holds a LoadMoreListener; subclasses supply every
 * adapter method.
 */
package com.nearme.widget.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.widget.adapter.listener.LoadMoreListener;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LoadMoreListener loadMoreListener;
        public void setOnLoadMoreListener(LoadMoreListener listener){
                loadMoreListener = listener;
        }

}
