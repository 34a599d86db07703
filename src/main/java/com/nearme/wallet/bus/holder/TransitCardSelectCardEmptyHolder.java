/*
 * Holder with no views to look up and no data to bind; its row shows only what the layout given by
 * layoutId draws.
 */
package com.nearme.wallet.bus.holder;

import android.view.ViewGroup;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitCardSelectCardEmptyHolder extends BaseRecyclerViewHolder {

    public TransitCardSelectCardEmptyHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public final void initView() {
    }

    @Override
    public final void bindData(Object item) {
    }

}
