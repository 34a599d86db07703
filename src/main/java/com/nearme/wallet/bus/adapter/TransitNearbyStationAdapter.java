/*
 * Nearby-station list whose row kind is chosen by each BusStationItem's type field: 3 gives the
 * collected-station title, 4 the nested collected-station list, and any other type a
 * nearby-station row. The fragment and listener given to the constructor are passed to the holders
 * that take them.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.fragment.BusTripFragment;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusStationItem;

import java.util.List;

/**
 *   附近的站点 List Adapter
 */
public class TransitNearbyStationAdapter extends BaseRecyclerViewAdapter<BusStationItem> {

    /**
     * Holds only the most recently created nearby-station holder; each new one replaces the last.
     */
    private TransitNearbyStationHolder nearbyHolder;
    private BusTripFragment tripFragment;
    private LineDetailListener stationListener;

    public TransitNearbyStationAdapter(Context context, List<BusStationItem> dataList, BusTripFragment busTripFragment, LineDetailListener stationListener) {
        super(context, dataList);
        this.tripFragment = busTripFragment;
        this.stationListener = stationListener;
    }

    @Override
    public final BaseRecyclerViewHolder<BusStationItem> createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new TransitCollectStationTitleHolder(parent, R.layout.item_bus_trip_collect_title);
        } else if (viewType== 4){
            // Only the listener is passed to the nested list; the fragment goes to nearby-station
            // rows alone.
            return new TransitCollectStationRVHolder(parent,R.layout.item_rv_holder,stationListener);
        }else {
            nearbyHolder = new TransitNearbyStationHolder(parent, R.layout.item_transit_nearby_station, tripFragment, stationListener);
            return nearbyHolder;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no items, the base adapter's type is used, which routes to the nearby-station
        // holder unless it happens to be 3 or 4.
        if (Utilities.isNullOrEmpty(items)) {
            return super.getItemViewType(position);
        }
        // The type comes from the item's own field, so the data decides the order of titles,
        // collected lists and nearby rows.
        return items.get(position).type;
    }
}
