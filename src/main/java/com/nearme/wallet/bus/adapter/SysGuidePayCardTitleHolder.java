/*
 * Heading row for the pay-card section; its text and images come only from its layout, so initView
 * and bindData have nothing to do.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class SysGuidePayCardTitleHolder extends BaseRecyclerViewHolder {
    public SysGuidePayCardTitleHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
    }
}
