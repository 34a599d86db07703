/*
 * Generic RecyclerView adapter base over a list of T that leaves view-holder creation to
 * subclasses and binds each row through BaseRecyclerViewHolder.bindData. Unlike
 * BaseRecyclerViewAdapter it never attaches a row click handler, so a listener passed to
 * setOnItemClickListner is only stored here.
 */
package com.nearme.wallet.bus.baseAdapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseNoClickRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> items;

    public OnItemClickListener itemClickListener;



    public BaseNoClickRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int order);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createViewHolder(parent);
    }

    public abstract BaseRecyclerViewHolder<T> createViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
        // Positions past the list end and null items are skipped, so such rows keep whatever they
        // showed before; only bound rows get the holder+position tag.
        if (items != null && position < items.size()) {
            if (items.get(position) != null) {
                holder.itemView.setTag("holder" + position);
                viewHolder.bindData(items.get(position));
            }
        }
    }



    public void setOnItemClickListner(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

}
