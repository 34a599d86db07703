/*
 * Generic RecyclerView adapter base over a list of T. Subclasses build holders through
 * createItemViewHolder, and bindItem fills them with bindData; when a listener is set, bindItem
 * also forwards row clicks with the holder's current layout position. setItems swaps the list
 * without notifying the adapter, so callers notify it themselves.
 */
package com.nearme.wallet.bus.baseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> items;

    public OnItemClickListener itemClickListener;

    public final void setItems(List<T> items) {
        this.items = items;
    }


    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int order);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemViewHolder(parent, i);
    }

    /**
     * Receives the view type from onCreateViewHolder so subclasses can build different holders per
     * type.
     */
    public abstract BaseRecyclerViewHolder<T> createItemViewHolder(ViewGroup parent, int i);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerViewHolder) holder, position);
    }

    public void bindItem(final BaseRecyclerViewHolder<T> holder, int position) {
        if (items != null && position < items.size()) {
            if (items.get(position) != null) {
                holder.itemView.setTag("holder" + position);
                holder.bindData(items.get(position));
            }
            // The click handler is attached even when the item is null, and a listener set later
            // only reaches rows that are bound again.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after items move.
                        int position = holder.getLayoutPosition();
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        }
    }



    public void setOnItemClickListner(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

}
