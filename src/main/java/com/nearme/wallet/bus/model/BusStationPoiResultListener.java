/*
 * Receives the result of a map POI search for bus stations and reports to a BusStationSearcher
 * callback. A not-found result or an empty hit list hands the given list back with no error. A
 * failure hands it back with the error name, or with a localized unknown-error string. Successful
 * hits are filtered on the main thread, stored in the searcher's poiResults under the search key,
 * and passed to loadPage. The detail and indoor callbacks do nothing.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public final class BusStationPoiResultListener implements OnGetPoiSearchResultListener {
    final BusStationSearcher searcher;
    final PoiSearch poiSearch;
    final BusStationSearcher.SearchCallback callback;
    /**
     * List handed back unchanged to the callback whenever this search finds nothing or fails.
     */
    final List currentResults;
    /**
     * Key under which the filtered hits are stored in the searcher's poiResults.
     */
    final String key;

    public BusStationPoiResultListener(BusStationSearcher busStationSearcher, PoiSearch poiSearch, BusStationSearcher.SearchCallback searchCallback, List list, String str) {
        this.searcher = busStationSearcher;
        this.poiSearch = poiSearch;
        this.callback = searchCallback;
        this.currentResults = list;
        this.key = str;
    }

    @Override
    public final void onGetPoiResult(final PoiResult result) {

        // The PoiSearch is released first, on every path, before the result is examined.
        poiSearch.destroy();
        // Not-found is treated as an empty, error-free result rather than as a failure.
        if (result != null && result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (callback != null) {
                callback.onResult(currentResults, null);
            }
        } else {
            String error = null;
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (Utilities.isNullOrEmpty(result.getAllPoi())) {//搜索结果为空
                    if (callback != null) {
                        callback.onResult(currentResults, null);
                    }
                } else {
                    // Filtering, caching and loadPage all run on the main thread.
                    ThreadUtils.runOnMain(new Runnable() {

                        @Override
                        public final void run() {

                            List<PoiInfo> poiInfos = result.getAllPoi();
                            List<PoiInfo> results = new ArrayList<>();
                            for (int i = 0; i < poiInfos.size(); i++) {
                                PoiInfo p = poiInfos.get(i);
                                if (p == null) {
                                    continue;
                                } else {
                                    LogUtil.i("error_data_find", "\nstation name=" + p.getName());
                                    PoiDetailInfo poiDetailInfo = p.getPoiDetailInfo();
                                    // A POI without detail info yields a null tag, which fails the
                                    // check below, so the POI is dropped.
                                    String tag = poiDetailInfo != null ? poiDetailInfo.getTag() : null;
                                    // A POI is kept only if its tag passes this comparison and the
                                    // searcher does not report its uid as skipped. Kept POIs stay
                                    // in search order.
                                    if ("".equalsIgnoreCase(tag)
                                            && !searcher.isSkipped(p.getUid())) {
                                        results.add(p);
                                    }
                                }
                            }
                            // The entry for this key is replaced even when every POI was filtered
                            // out, leaving an empty list.
                            searcher.poiResults.put(key, results);
                            searcher.loadPage(results, callback);
                        }
                    });
                }
            } else {
                // A missing result has no error code, so a localized unknown-error text is sent
                // instead of an enum name.
                if (result != null) {
                    error = result.error.name();
                } else {
                    error = AppUtil.getAppContext().getResources().getString(R.string.error_wx_unkown);//未知错误
                }
                if (callback != null) {
                    callback.onResult(currentResults, error);
                }
            }
        }
    }

    /**
     * Required by the interface. These detail and indoor callbacks do nothing here.
     */
    @Override
    public final void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public final void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
    }

    @Override
    public final void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }
}
