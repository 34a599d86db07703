/*
 * Binds BusinessEntryRspVo entries into finance entrance cells that show a network-loaded icon and
 * a name. A tap opens the entry's URL when present and logs the "7001" click statistic. Unlike the
 * sibling adapters, it keeps RecyclerView's default single view type, so holders are recycled
 * across positions.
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

public class FinanceEntranceAdapter extends RecyclerView.Adapter {

    List<BusinessEntryRspVo> items = new ArrayList<>();

    final Context context;

    public FinanceEntranceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context rather than the stored context field, with
        // attachToRoot false.
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_finance_entrance_item, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VH vh = (VH) holder;
        final BusinessEntryRspVo vo = items.get(position);
        if (!TextUtils.isEmpty(vo.getIconUrl())) {
            vh.logoView.setImageUrl(vo.getIconUrl());
        }
        vh.nameView.setText(vo.getShowName());
        vh.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
                // longer tied to an adapter slot, such as during a pending removal. Such taps are
                // dropped with no navigation and no statistic. Everything after this check uses
                // the vo captured at bind, not sp.
                int sp = vh.getAdapterPosition();
                if (sp < 0) return;
                String openUrl = vo.getOpenUrl();
                if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
                    Navigator.navigate(context, openUrl);
                }
                AppStatisticManager.getInstance().onStateViewClick("7001", vo.getBizId());
            }
        });
    }

    /**
     * 金融理财入口holder
     */
    public static class VH extends RecyclerView.ViewHolder {
        /**
         * Found by R.id.iv_menu; its image is loaded through setImageUrl during bind.
         */
        CircleNetworkImageView logoView;

        TextView nameView;

        public VH(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_menu);
            nameView = itemView.findViewById(R.id.tv_menu);
        }
    }
}
