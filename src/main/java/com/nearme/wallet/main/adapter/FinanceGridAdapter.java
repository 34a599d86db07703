/*
 * Shows a grid of business entries, each cell a round network icon and a name, and opens the
 * entry's link when it is tapped. The entries held in items are read by getItemCount and
 * onBindViewHolder, onCreateViewHolder inflates each cell, and VH keeps its two views. A tap that
 * passes the debounce and still has a valid adapter position navigates to the open URL and records
 * a click statistic with the entry's business id.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class FinanceGridAdapter extends RecyclerView.Adapter {

    final Context context;
    List<BusinessEntryRspVo> items = new ArrayList<>();

    public FinanceGridAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so the grid renders nothing
        // rather than failing.
        return items != null && items.size() > 0 ? items.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_finance_service_grid_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final VH vh = (VH) viewHolder;
        final BusinessEntryRspVo entryRspVo = items.get(i);
        // The icon is requested only when the entry has a non-empty URL.
        if (!TextUtils.isEmpty(entryRspVo.getIconUrl())) {
            vh.logoView.setImageUrl(entryRspVo.getIconUrl());
        }
        vh.nameView.setText(entryRspVo.getShowName());

        vh.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A negative position means the holder has been detached from the adapter since it
                // was bound, so the late click is dropped.
                if (vh.getAdapterPosition() < 0) {
                    return;
                }
                String openUrl = entryRspVo.getOpenUrl();
                // Entries without an open URL can still be tapped, but the tap does nothing and
                // logs no click.
                if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
                    Navigator.open(context, openUrl);
                    AppStatisticManager.getInstance().onStateViewClick("7001", entryRspVo.getBizId());
                }
            }
        });
    }

    static public class VH extends RecyclerView.ViewHolder {

        CircleNetworkImageView logoView;
        TextView nameView;

        public VH(View itemView) {
            super(itemView);

            logoView = (CircleNetworkImageView) itemView.findViewById(R.id.iv_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
