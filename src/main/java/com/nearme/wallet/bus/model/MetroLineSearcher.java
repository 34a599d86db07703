/*
 * Singleton POI searcher that keeps only line results: collectLines appends the uid of each POI
 * whose detail tag equals one fixed tag string, preserving result order.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.nearme.common.lib.utils.Utilities;

import java.util.List;

public final class MetroLineSearcher extends PoiSearcherBase {

    private static final MetroLineSearcher INSTANCE = new MetroLineSearcher();

    private MetroLineSearcher() {
    }

    public static MetroLineSearcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected final void collectLines(PoiResult poiResult, List<String> allLineUidList) {
        // A null result or an empty POI list leaves the output list unchanged.
        if (poiResult == null || Utilities.isNullOrEmpty(poiResult.getAllPoi())) {
            return;
        }
        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
            PoiInfo poiInfo = poiResult.getAllPoi().get(i);
            // Entries with null info or null detail info are skipped; duplicate uids are not
            // filtered out.
            if (poiInfo != null && poiInfo.getPoiDetailInfo() != null
                    && "\u5730\u94c1\u7ebf\u8def".equals(poiInfo.getPoiDetailInfo().getTag())) {
                allLineUidList.add(poiInfo.uid);
            }
        }
    }
}
