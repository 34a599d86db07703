/*
 * A holder whose setup and binding do nothing, built with no parent and a resource id of 0.
 */
package com.nearme.wallet.bus.adapter;

import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitNearbyStationLineSeeMoreHolder extends BaseRecyclerViewHolder {

  @Override
  public final void initView() {

  }

  @Override
  public final void bindData(Object model) {

  }

  protected TransitNearbyStationLineSeeMoreHolder() {
    super(null, 0);
  }
}
