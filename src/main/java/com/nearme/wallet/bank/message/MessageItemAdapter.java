/*
 * A RecyclerView adapter that shows MinorInfoVo entries, each as a title and a text inflated from
 * message_item_item. setItems replaces the whole list and redraws it. onCreateViewHolder always
 * builds an ItemViewHolder, so onBindViewHolder binds every row.
 */
package com.nearme.wallet.bank.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.domain.rsp.MinorInfoVo;

import java.util.ArrayList;
import java.util.List;

public class MessageItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Never reassigned; setItems refills this list in place.
     */
    private List<MinorInfoVo> items = new ArrayList<>();

    public MessageItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        if (holder2 instanceof ItemViewHolder) {
            MinorInfoVo minorInfoVo = items.get(position);
            ItemViewHolder holder = (ItemViewHolder) holder2;
            holder.titleView.setText(minorInfoVo.getMinorInfoName());
            holder.contentView.setText(minorInfoVo.getMinorInfoText());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero rows.
        if (items!=null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Clears the list and then copies the given elements, so later changes to the caller's list do
     * not show. rspVos must not be null.
     */
    public final void setItems(List<MinorInfoVo> rspVos) {
        items.clear();
        items.addAll(rspVos);
        notifyDataSetChanged();
    }

    /**
     * The private constructor is still reachable from ItemViewHolder because both are nested in
     * this adapter.
     */
    static abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class ItemViewHolder extends BaseViewHolder<MinorInfoVo> {
        TextView titleView;
        TextView contentView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Looks up the title and text views once per holder, so binding does no view searches.
            this.titleView = Views.findViewById(itemView, R.id.tv_title);
            this.contentView = Views.findViewById(itemView, R.id.tv_context);
        }
    }

}
