/*
 * Row holder that embeds a vertical RecyclerView listing a station's collected line groups. On
 * each bind it copies BusStationItem.lines into its own list and builds a new
 * TransitCollectStationAdapter with the listener from the constructor. Nested scrolling is turned
 * off, so the outer list does the scrolling.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.model.BusStationItem;

import java.util.ArrayList;
import java.util.List;

/**
 *   收藏站点holder
 */
public class TransitCollectStationRVHolder extends BaseRecyclerViewHolder {

    private RecyclerView collectList;
    /**
     * Owned by this holder and shared with the inner adapter; it is cleared and refilled on each
     * bind.
     */
    private List<BusLineGroup> collectedStations = new ArrayList<>();
    private LineDetailListener stationListener;

    @Override
    public final void bindData(Object object) {
        BusStationItem station = (BusStationItem) object;
        // A null station or empty lines only logs a warning, and the inner list keeps whatever
        // adapter it had before.
        if (station != null && !Utilities.isNullOrEmpty(station.lines)) {
            collectedStations.clear();
            collectedStations.addAll(station.lines);
            TransitCollectStationAdapter adapter = new TransitCollectStationAdapter(itemView.getContext(), collectedStations,stationListener);
            // The layout manager and adapter are replaced on every bind, not reused.
            collectList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            collectList.setNestedScrollingEnabled(false);
            collectList.setAdapter(adapter);
        } else {
            LogUtil.w("TransitCollectStationContentHolder", "collect data is null");
        }
    }

    public TransitCollectStationRVHolder(ViewGroup parent, int resLayout,LineDetailListener stationListener) {
        super(parent, resLayout);
        this.stationListener = stationListener;
    }

    @Override
    public final void initView() {
        collectList = (RecyclerView) findView(R.id.rv_collect);
    }
}
