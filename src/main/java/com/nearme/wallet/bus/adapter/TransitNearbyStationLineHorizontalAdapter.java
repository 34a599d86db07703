/*
 * Adapter for a collapsed station card's horizontal strip, making one line-name holder per line
 * from the horizontal child layout. The line list goes straight to the base adapter.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.model.BusLineGroup;

import java.util.List;

public class TransitNearbyStationLineHorizontalAdapter extends BaseRecyclerViewAdapter {

    /**
     * Every view type gets the same kind of holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
    }

    public TransitNearbyStationLineHorizontalAdapter(Context context, List models) {
      super(context, models);
    }

    @Override
    public final BaseRecyclerViewHolder<BusLineGroup> createItemViewHolder(ViewGroup parent, int viewType) {
      return new TransitNearbyStationLineHorizontalHolder(parent, R.layout.item_bus_nearby_station_horizontal_child);
    }
}
