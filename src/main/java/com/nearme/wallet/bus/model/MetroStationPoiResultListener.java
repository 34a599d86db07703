/*
 * Handles the answer to a metro-station POI search for a MetroStationLoader and decides what the
 * loader's callback hears. Not-found and empty results report the current stations with no error,
 * and other errors report them with an error text. A good result replaces the stations with the
 * POIs tagged "地铁站", meaning metro station, through addPoiStations.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public final class MetroStationPoiResultListener implements OnGetPoiSearchResultListener {
    final MetroStationLoader loader;
    final PoiSearch search;

    public MetroStationPoiResultListener(MetroStationLoader metroStationLoader, PoiSearch poiSearch) {
        this.loader = metroStationLoader;
        this.search = poiSearch;
    }

    @Override
    public final void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public final void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
    }

    @Override
    public final void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    public final void onGetPoiResult(PoiResult poiResult) {
        this.search.destroy();
        // Not-found is checked first so that it is not reported as an error.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (this.loader.callback != null) {
                this.loader.callback.onResult(this.loader.stations, null);
            }
        } else if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // The error code's name, or a localized unknown-error text when there is no result at
            // all.
            String name = poiResult != null ? poiResult.error.name() : AppUtil.getAppContext().getResources().getString(R.string.error_wx_unkown);
            if (this.loader.callback != null) {
                this.loader.callback.onResult(this.loader.stations, name);
            }
        } else if (Utilities.isNullOrEmpty(poiResult.getAllPoi())) {
            if (this.loader.callback != null) {
                this.loader.callback.onResult(this.loader.stations, null);
            }
        } else {
            // The old stations are cleared before filtering; if no POI passes, addPoiStations
            // reports the empty list.
            this.loader.stations.clear();
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            List<PoiInfo> arrayList = new ArrayList<>();
            // 只保留标签为地铁站的结果
            for (int i = 0; i < allPoi.size(); i++) {
                // The tag is compared ignoring case, and POIs without detail info are skipped.
                if (!(allPoi.get(i).getPoiDetailInfo() == null || !"地铁站".equalsIgnoreCase(allPoi.get(i).getPoiDetailInfo().getTag()))) {
                    arrayList.add(allPoi.get(i));
                }
            }
            MetroStationLoader.addPoiStations(this.loader, arrayList);
        }
    }
}
