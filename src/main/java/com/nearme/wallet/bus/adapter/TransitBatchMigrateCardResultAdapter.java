/*
 * Builds the rows of a card-migration result list from QrCodeCardInfo items, where each item's own
 * type picks its holder: 0 a head row, 1 a content row, 2 a foot row. The three flag values given
 * to the constructor are passed only to the head holder.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

import java.util.List;

public class TransitBatchMigrateCardResultAdapter extends BaseRecyclerViewAdapter<QrCodeCardInfo> {

    /**
     * Stored once at construction and handed unchanged to every head holder this adapter creates.
     */
    private int headFlags;
    private int contentFlags;
    private int footFlags;

    public TransitBatchMigrateCardResultAdapter(Context context, List<QrCodeCardInfo> dataList, int headFlags, int contentFlags, int footFlags) {
        super(context, dataList);
        this.headFlags = headFlags;
        this.contentFlags = contentFlags;
        this.footFlags = footFlags;
    }

    @Override
    public final BaseRecyclerViewHolder<QrCodeCardInfo> createItemViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 2 gets null from here.
        if (viewType == 0) {
            return new TransitBatchMigrateCardHeadHolder(parent, R.layout.item_batch_migrate_card_result_head, headFlags, contentFlags, footFlags);
        } else if (viewType == 1) {
            return new TransitBatchMigrateCardContentHolder(parent, R.layout.item_batch_migrate_card_content);
        } else if (viewType == 2) {
            return new TransitBatchMigrateCardFootHolder(parent, R.layout.item_batch_migrate_card_foot);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list, type 0 is reported, so it resolves to the head holder.
        if (!Utilities.isNullOrEmpty(items)) {
            return items.get(position).getType();
        }
        return 0;
    }
}
