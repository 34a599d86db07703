// Stand-in for the Baidu map SDK's POI search. It answers from the place data the map service holds
// (standin.map.MapPlaces): the places found for the request, or RESULT_NOT_FOUND when there are none; the
// listener gets the result on the main thread, unless the search was destroyed first.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import standin.map.MapPlaces;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return option != null && deliver(MapPlaces.inCity(option.city, option.keyword, option.scope == 2,
                option.pageNum, option.pageCapacity));
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option != null && option.location != null && deliver(MapPlaces.nearby(option.location, option.radius,
                option.keyword, option.scope == 2, option.pageNum, option.pageCapacity));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean deliver(final List<PoiInfo> found) {
        if (destroyed) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener target = listener;
                if (target != null) {
                    PoiResult result = new PoiResult();
                    if (found.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.setAllPoi(found);
                    }
                    target.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
