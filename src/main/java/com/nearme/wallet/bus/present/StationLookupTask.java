/*
 * Runs a nearby POI search around a location for a keyword and sends the stations found to the
 * presenter's fragment. It reuses the presenter's loader and replaces that loader's callback and
 * city. Results therefore reach the fragment with false as the flag rather than the presenter's
 * true, and a posted task then shows the nearby-station view.
 */
package com.nearme.wallet.bus.present;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.wallet.bus.fragment.MetroTripFragment;
import com.nearme.wallet.bus.fragment.ShowNearStationTask;
import com.nearme.wallet.bus.model.MetroStationDetail;
import com.nearme.wallet.bus.model.MetroStationLoader;
import com.nearme.wallet.bus.model.MetroStationPoiResultListener;

import java.util.List;

public final class StationLookupTask implements Runnable {
    final MetroTripPresenter presenter;
    final String city;
    final LatLng location;
    final String keyword;

    public StationLookupTask(MetroTripPresenter presenter, String city, LatLng location, String keyword) {
        this.presenter = presenter;
        this.city = city;
        this.location = location;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        MetroStationLoader metroStationLoader = this.presenter.searchModel;
        LatLng latLng = this.location;
        String searchKeyword = this.keyword;
        // The callback and city are set on the shared loader before the search starts, because the
        // result listener is built from that loader. This assignment replaces any callback left by
        // an earlier lookup or search.
        metroStationLoader.callback = new MetroStationLoader.StationCallback() {
            @Override
            public final void onResult(List<MetroStationDetail> stations, String cardTitle) {
                StationLookupTask.this.presenter.fragment.onNearbyStationsLoaded(stations, cardTitle, false);
                MetroTripFragment fragment = StationLookupTask.this.presenter.fragment;
                if (fragment.nearStationView != null) {
                    // Posting to the view shows the station panel only after the current result
                    // has been handled. When the view is null, nothing is shown.
                    fragment.nearStationView.post(new ShowNearStationTask(fragment));
                }
            }
        };
        metroStationLoader.city = this.city;
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MetroStationPoiResultListener(metroStationLoader, mPoiSearch));
        // Searches within radius 1000 and asks for the first page, with up to 100 results.
        mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).radius(1000).keyword(searchKeyword).pageNum(0).scope(2).pageCapacity(100));
    }
}
