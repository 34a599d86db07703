/*
 * Shows a list of business entries as plain text rows and gives each row a click listener, chosen
 * by the row's position. The caller fills the public businessEntries list and must notify the
 * adapter itself, since nothing here does. Each holder keeps a reference to the adapter so that
 * its listener can reach the shared context for login and routing.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The credit entries of the centre page: the first entry as the credit card row, the others as
 * items. A click asks for login first, then opens the entry's link.
 */
public class CenterIndexCreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CREDIT = 0;
    private static final int TYPE_ITEM = 1;

    final Context context;
    public final List<BusinessEntryRspVo> businessEntries = new ArrayList<>();

    public CenterIndexCreditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the credit row. With an empty list, no row is created at all.
        return position == 0 ? TYPE_CREDIT : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both types use the same bare TextView. The type only decides the holder class, which in
        // turn decides the click listener bound later.
        return viewType == TYPE_CREDIT ? new CreditViewHolder(view) : new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BusinessEntryRspVo entry = businessEntries.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(entry.getShowName());
        if (holder instanceof CreditViewHolder) {
            // The credit row's URL is read now, at bind time, so a changed openUrl takes effect
            // only after the row is bound again.
            view.setOnClickListener(new CreditEntryClickListener(
                    (CreditViewHolder) holder, entry.getOpenUrl(), entry));
        } else {
            view.setOnClickListener(new ItemEntryClickListener((ItemViewHolder) holder, entry));
        }
    }

    @Override
    public int getItemCount() {
        return businessEntries.size();
    }

    final class CreditViewHolder extends RecyclerView.ViewHolder {
        final CenterIndexCreditAdapter adapter = CenterIndexCreditAdapter.this;

        CreditViewHolder(TextView view) {
            super(view);
        }
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        final CenterIndexCreditAdapter adapter = CenterIndexCreditAdapter.this;

        ItemViewHolder(TextView view) {
            super(view);
        }
    }
}
