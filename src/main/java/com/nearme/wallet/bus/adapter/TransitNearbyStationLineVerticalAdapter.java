/*
 * Adapter for an expanded station card's vertical list, creating TransitNearbyStationLineHolder
 * rows that share one callback and one listener. Unless showAllLines is set, a list of more than
 * two lines is cut to its first two rows.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.fragment.BusTripFragment;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.util.interfaces.ResultCallback;

import java.util.List;

public class TransitNearbyStationLineVerticalAdapter extends BaseRecyclerViewAdapter {
  /**
   * Built once per adapter and given to every holder. It calls fragment.refresh() only for an
   * empty code with a non-null detail.
   */
  private ResultCallback<String, BusLineDetail> lineCallback;
  /**
   * Taken from the station's selected flag. The station holder builds a new adapter when that flag
   * flips.
   */
  private boolean showAllLines;
  private LineDetailListener lineListener;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public TransitNearbyStationLineVerticalAdapter(Context context, List<BusLineGroup> models, boolean showAllLines, BusTripFragment fragment, LineDetailListener listener) {
    super(context, models);
    this.showAllLines = showAllLines;
    this.lineListener = listener;
    lineCallback = new ResultCallback<String, BusLineDetail>() {
      @Override
      public void onResult(String code, BusLineDetail detail) {
        if (TextUtils.isEmpty(code) && detail != null && fragment != null) {
          fragment.refresh();
        }
      }
    };
  }

  @Override
  public final BaseRecyclerViewHolder<BusLineGroup> createItemViewHolder(ViewGroup parent, int viewType) {
    return new TransitNearbyStationLineHolder(parent,
        R.layout.item_bus_nearby_station_vertical_child, lineCallback, lineListener);
  }

  /**
   * A null or empty list defers to the base count. Otherwise five lines give 2 rows while
   * showAllLines is false and 5 rows once it is true, and two or fewer lines always give their
   * full count.
   */
  @Override
  public int getItemCount() {
    if (Utilities.isNullOrEmpty(items)) {
      return super.getItemCount();
    }

    if (items.size() > 2 && !showAllLines) {
      return 2;
    }

    return items.size();
  }
}
