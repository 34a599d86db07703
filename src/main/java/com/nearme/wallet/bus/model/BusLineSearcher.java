/*
 * Singleton searcher whose collectLines keeps, in result order, the uids of POIs whose detail tag
 * is "公交线路", meaning bus line; POIs without detail info are skipped.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.nearme.common.lib.utils.Utilities;

import java.util.List;

/**
 * 公交线路搜索
 */
public final class BusLineSearcher extends PoiSearcherBase {
    private static final BusLineSearcher instance = new BusLineSearcher();

    private BusLineSearcher() {
    }

    public static BusLineSearcher getInstance() {
        return instance;
    }

    @Override
    protected final void collectLines(PoiResult poiResult, List<String> list) {
        if (!(poiResult == null || Utilities.isNullOrEmpty(poiResult.getAllPoi()))) {
            for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                PoiInfo poiInfo = poiResult.getAllPoi().get(i);
                // Only an exact tag match counts, unlike the case-insensitive metro-station check
                // elsewhere.
                if (!(poiInfo == null || poiInfo.getPoiDetailInfo() == null || !"公交线路".equals(poiInfo.getPoiDetailInfo().getTag()))) {
                    list.add(poiInfo.uid);
                }
            }
        }
    }
}
