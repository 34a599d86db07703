/*
 * Binds BusinessEntryRspVo entries into entrance cells that show an icon, a name and a red dot.
 * Each bind registers a red dot listener for the entry's bizId under the page id of the hosting
 * context. A tap opens the URL if there is one, posts a RedDotMessage for the same bizId, and logs
 * the "6000" click statistic. Entries with no icon URL have their icon view hidden.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

public class CommonEntranceAdapter extends RecyclerView.Adapter {

    /**
     * Filled by the owner of the adapter; a null list counts as empty in getItemCount.
     */
    List<BusinessEntryRspVo> items = new ArrayList<>();

    Context context;

    public CommonEntranceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_common_entrance_item, viewGroup, false);
        return new CommonEntranceItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonEntranceItemHolder itemHolder = (CommonEntranceItemHolder) holder;
        final BusinessEntryRspVo vo = items.get(position);
        // Visibility is set in both branches, so the logo view always matches the current entry
        // rather than whatever an earlier bind left behind.
        if (!TextUtils.isEmpty(vo.getIconUrl())) {
            itemHolder.logoView.setVisibility(View.VISIBLE);
            itemHolder.logoView.setImageUrl(vo.getIconUrl());
        } else {
            itemHolder.logoView.setVisibility(View.GONE);
        }
        itemHolder.nameView.setText(vo.getShowName());
        // The page id comes from the class simple name of the view's context, so the same adapter
        // hosted in another activity registers under whatever id StatisticLoader.getPageId maps
        // that other name to.
        String pageName = itemHolder.nameView.getContext().getClass().getSimpleName();
        RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), vo.getBizId(), new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                // The listener captures this holder, so node updates draw into this cell's red dot
                // view.
                RedDotViewBinder.bind(itemHolder.redDotView, node);
            }
        });
        itemHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!TextUtils.isEmpty(vo.getOpenUrl())) {
                    Navigator.navigate(context, vo.getOpenUrl());
                }
                // Posted on every tap, even when there is no URL to open, after navigation has
                // been started.
                RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getBizId()));
                AppStatisticManager.getInstance().onStateViewClick("6000", vo.getBizId());
            }
        });
    }

    /**
     * Position as view type keeps each cell's holder tied to a single position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    final class CommonEntranceItemHolder extends RecyclerView.ViewHolder {

        CircleNetworkImageView logoView;

        TextView nameView;

        RedDotView redDotView;

        public CommonEntranceItemHolder(View view) {
            super(view);
            logoView = Views.findViewById(view, R.id.iv_logo);
            nameView = Views.findViewById(view, R.id.tv_name);
            redDotView = Views.findViewById(view, R.id.service_red_dot);
        }
    }
}
