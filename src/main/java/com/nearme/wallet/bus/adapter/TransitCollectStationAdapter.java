/*
 * Lists collected-station BusLineGroup entries, with every row built as a
 * TransitCollectStationContentHolder. The listener given to the constructor is passed to each row,
 * so taps on a row's collect icon reach the caller.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineGroup;

import java.util.List;

/**
 *   收藏站点列表 Adapter
 */
public class TransitCollectStationAdapter extends BaseRecyclerViewAdapter {

    private LineDetailListener stationListener;

    public TransitCollectStationAdapter(Context context, List<BusLineGroup> dataList,LineDetailListener stationListener) {
        super(context, dataList);
        this.stationListener = stationListener;
    }

    @Override
    public final BaseRecyclerViewHolder<BusLineGroup> createItemViewHolder(ViewGroup parent, int viewType) {
        // The view type is not checked, so every row uses this one layout and holder.
        return new TransitCollectStationContentHolder(parent, R.layout.item_bus_nearby_station_collected,stationListener);
    }

}
