/*
 * Binds BusinessEntryRspVo entries into plain list rows through RelativeItemLayout, with the show
 * name as the left text and the wording as the right text. A tap opens the entry's URL when it has
 * one and always logs the "6000" click statistic with the entry's bizId. No login check or red dot
 * handling is involved.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.R;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter {

    /**
     * Filled by the owner of the adapter; a null list counts as empty in getItemCount.
     */
    List<BusinessEntryRspVo> items = new ArrayList<>();

    Context context;

    public ChannelListAdapter(Context context) {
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
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_mine_itemlist_item,
                viewGroup, false);
        return new ChannelListItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelListItemHolder itemHolder = (ChannelListItemHolder) holder;
        final BusinessEntryRspVo vo = items.get(position);
        itemHolder.itemLayout.setTextLeft(vo.getShowName());
        itemHolder.itemLayout.setTextRight(vo.getWording());
        itemHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // An empty or null URL skips only the navigation; the statistic below still fires.
                if (!TextUtils.isEmpty(vo.getOpenUrl())) {
                    Navigator.navigate(context, vo.getOpenUrl());
                }

                AppStatisticManager.getInstance().onStateViewClick("6000", vo.getBizId());
            }
        });
    }

    /**
     * Each position gets its own view type, so holders are never shared between different
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    final class ChannelListItemHolder extends RecyclerView.ViewHolder {

        RelativeItemLayout itemLayout;

        public ChannelListItemHolder(View view) {
            super(view);
            itemLayout = Views.findViewById(view, R.id.item);
        }
    }
}
