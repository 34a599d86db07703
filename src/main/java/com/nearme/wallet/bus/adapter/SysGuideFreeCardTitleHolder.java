/*
 * Heading row for the free-card section whose content comes entirely from its layout; it looks up
 * no views and binds nothing, so every item gets the same row.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class SysGuideFreeCardTitleHolder extends BaseRecyclerViewHolder {
    public SysGuideFreeCardTitleHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
    }
}
