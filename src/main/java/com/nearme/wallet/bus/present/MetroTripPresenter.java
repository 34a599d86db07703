/*
 * Asks the station loader for stations around a given station in a city and passes the list and
 * card title to the fragment with true as its flag. StationLookupTask reads the package-visible
 * fragment and loader fields to reuse both.
 */
package com.nearme.wallet.bus.present;

import com.nearme.wallet.bus.fragment.MetroTripFragment;
import com.nearme.wallet.bus.model.MetroCurrentStation;
import com.nearme.wallet.bus.model.MetroStationDetail;
import com.nearme.wallet.bus.model.MetroStationLoader;

import java.util.List;

public final class MetroTripPresenter {
    MetroTripFragment fragment;
    MetroStationLoader searchModel = new MetroStationLoader();

    public MetroTripPresenter(MetroTripFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The refresh flag goes to the loader unchanged, but the fragment's third argument is fixed at
     * true.
     */
    public final void searchStations(String city, MetroCurrentStation centerStation, boolean refresh) {
        this.searchModel.loadStations(city, centerStation, refresh, new MetroStationLoader.StationCallback() {
            @Override
            public final void onResult(List<MetroStationDetail> stations, String cardTitle) {
                MetroTripPresenter.this.fragment.onNearbyStationsLoaded(stations, cardTitle, true);
            }
        });
    }
}
