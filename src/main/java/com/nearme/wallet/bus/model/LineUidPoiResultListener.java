/*
 * Receives the result of a keyword search started by PoiSearcherBase, destroys the search and
 * reports back through the searcher's notifyResult. It reports null for an error or when
 * collectLines keeps nothing; otherwise it caches the uid list and then reports it. Only the plain
 * POI result is used, and the detail and indoor callbacks do nothing.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.common.lib.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

final class LineUidPoiResultListener implements OnGetPoiSearchResultListener {
    final PoiSearcherBase searcher;
    final PoiSearch search;
    final PoiSearchRequest request;

    LineUidPoiResultListener(PoiSearcherBase poiSearcherBase, PoiSearch poiSearch, PoiSearchRequest poiSearchRequest) {
        this.searcher = poiSearcherBase;
        this.search = poiSearch;
        this.request = poiSearchRequest;
    }

    @Override
    public final void onGetPoiResult(PoiResult poiResult) {
        try {
            this.search.destroy();
        } catch (Exception unused) {
        }
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            searcher.notifyResult(null, request);
            return;
        }
        List<String> arrayList = new ArrayList<>();
        // collectLines is only called when the service returned some POIs; otherwise the list
        // stays empty and the null path below follows.
        if (!Utilities.isNullOrEmpty(poiResult.getAllPoi())) {
            searcher.collectLines(poiResult, arrayList);
        }
        if (Utilities.isNullOrEmpty(arrayList)) {
            searcher.notifyResult(null, request);
            return;
        }
        // Example: city "C", name "L" and station "S" give the index entry "CL" to "SCL", so
        // getUids("CL") returns this list for any station with the same city and name.
        searcher.uidIndex.put(request.city + request.stationName, request.stationId + request.city + request.stationName);
        searcher.resultCache.put(request.stationId + request.city + request.stationName, arrayList);
        searcher.notifyResult(arrayList, request);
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

}
