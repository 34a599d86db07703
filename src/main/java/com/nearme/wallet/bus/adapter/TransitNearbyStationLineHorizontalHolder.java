/*
 * Shows one line's name in a collapsed station card's horizontal strip.
 */
package com.nearme.wallet.bus.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.model.BusLineGroup;

public class TransitNearbyStationLineHorizontalHolder extends BaseRecyclerViewHolder{

  private TextView lineNameText;

  public TransitNearbyStationLineHorizontalHolder(ViewGroup itemView, int resId) {
    super(itemView, resId);
  }

  @Override
  public final void initView() {

    lineNameText = (TextView) findView(R.id.tv_line_name);
  }

  /**
   * A null group skips binding, and an empty busName is shown as blank text.
   */
  @Override
  public final void bindData(Object model) {
    BusLineGroup group = (BusLineGroup) model;
    if (group != null) {
      lineNameText.setText((TextUtils.isEmpty(group.busName)) ? "" : group.busName);
    }
  }
}
