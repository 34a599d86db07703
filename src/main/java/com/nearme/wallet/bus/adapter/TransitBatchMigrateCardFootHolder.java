/*
 * Footer row of the batch migration result list; everything it shows comes from its layout, so it
 * looks up no views and binds nothing.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitBatchMigrateCardFootHolder extends BaseRecyclerViewHolder {
    public TransitBatchMigrateCardFootHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
    }
}
