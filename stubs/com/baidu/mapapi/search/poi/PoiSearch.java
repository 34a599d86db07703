// Stand-in for the Baidu map SDK's POI search. The map service holds the place data and can't be
// had here, so every search finds nothing: the listener gets a RESULT_NOT_FOUND result, on the
// main thread, unless the search was destroyed first.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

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
        return option != null && deliverNotFound();
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option != null && option.location != null && deliverNotFound();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean deliverNotFound() {
        if (destroyed) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener target = listener;
                if (target != null) {
                    PoiResult result = new PoiResult();
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    target.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
