/*
 * Title row for the collected-station section; everything it shows comes from its layout, so
 * initView and bindData do nothing and ignore the data.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

/**
 *   收藏站点标题holder
 */
public class TransitCollectStationTitleHolder extends BaseRecyclerViewHolder {

    public TransitCollectStationTitleHolder(ViewGroup parent, int resLayout) {
        super(parent, resLayout);
    }

    @Override
    public final void initView() {

    }

    @Override
    public final void bindData(Object object) {

    }

}
