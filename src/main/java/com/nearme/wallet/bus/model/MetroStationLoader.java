/*
 * Builds the list of metro stations and their lines that is reported to a StationCallback. A
 * station comes either from one known current station in loadStations or from POI results that
 * MetroStationPoiResultListener passes to addPoiStations. Each station's line names then go
 * through queryLines, which uses uids cached by MetroLineSearcher or queues a search there. Every
 * line added calls the callback again with the same growing stations list, which is also assigned
 * to BusLineCache's busLines, so both see later changes.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁站加载器
 */
public final class MetroStationLoader {
    /**
     * Replaced on each loadStations call and used for every later report, including those from
     * searches already queued.
     */
    public StationCallback callback;
    /**
     * City used to build lookup keys and stamped on each line; loadStations overwrites this
     * default.
     */
    public String city = "北京";
    List<MetroStationDetail> stations = new ArrayList();

    /**
     * 加载地铁线路
     */
    public final void loadStations(String city, MetroCurrentStation metroCurrentStation, boolean splitBySemicolon, StationCallback stationCallback) {
        this.callback = stationCallback;
        this.city = city;
        // Without a station the callback gets whatever list is currently held, with no error text.
        if (metroCurrentStation == null) {
            if (stationCallback != null) {
                stationCallback.onResult(this.stations, null);
            }
        } else {
            this.stations.clear();
            BusLineCache.getInstance().busLines = this.stations;
            MetroStationDetail metroStationDetail = new MetroStationDetail();
            metroStationDetail.name = metroCurrentStation.getName();
            metroStationDetail.uid = metroCurrentStation.getId();
            metroStationDetail.city = city;
            this.stations.add(metroStationDetail);
            // An empty line string adds the station but makes no callback.
            if (!TextUtils.isEmpty(metroCurrentStation.getLine())) {
                if (splitBySemicolon) {
                    queryLines(metroCurrentStation.getLine().split(";"), metroStationDetail);
                    return;
                }
                // 每项形如 "xxx|线路名"，取 "|" 之后的部分
                String[] split = metroCurrentStation.getLine().split(",");
                String[] lineNames = new String[split.length];
                for (int i = 0; i < split.length; i++) {
                    // An item without "|" gives indexOf -1, so the whole item is kept; e.g.
                    // "x|L1,y|L2" yields "L1" and "L2".
                    lineNames[i] = split[i].substring(split[i].indexOf("|") + 1, split[i].length());
                }
                queryLines(lineNames, metroStationDetail);
            }
        }
    }

    final void queryLines(String[] lineNames, final MetroStationDetail metroStationDetail) {
        if (lineNames == null) {
            StationCallback stationCallback = this.callback;
            if (stationCallback != null) {
                stationCallback.onResult(this.stations, null);
                return;
            }
            return;
        }
        for (final String lineName : lineNames) {
            if (!TextUtils.isEmpty(lineName)) {
                // The key city + lineName matches the city + stationName form PoiSearcherBase
                // indexes, since the request below carries the line name in stationName.
                List<String> uids = MetroLineSearcher.getInstance().getUids(this.city + lineName);
                if (Utilities.isNullOrEmpty(uids)) {
                    PoiSearchRequest poiSearchRequest = new PoiSearchRequest();
                    poiSearchRequest.stationName = lineName;
                    poiSearchRequest.city = this.city;
                    poiSearchRequest.stationId = metroStationDetail.uid;
                    poiSearchRequest.callback = new NfcSettingHelper.Callback2<List<String>>() {
                        @Override
                        public final void onResult(List<String> list) {
                            List<String> busIds = list;
                            // A line with no uids is only logged; it is left out and no callback
                            // follows.
                            if (Utilities.isNullOrEmpty(busIds)) {
                                String stationName = metroStationDetail.name;
                                String metroName = lineName;
                                JsonUtils.getInstance();
                                LogUtil.i("model_test", "reomove : stationName:" + stationName + "-----metroName:" + metroName + "--------busIdList=" + JsonUtils.toJson(busIds));
                                return;
                            }
                            MetroStationLoader.this.addLineEntries(metroStationDetail, lineName, busIds);
                        }
                    };
                    MetroLineSearcher.getInstance().enqueue(poiSearchRequest);
                } else {
                    addLineEntries(metroStationDetail, lineName, uids);
                }
            }
        }
    }

    /**
     * Expects a non-empty uid list, which both callers check; the first uid is the line and the
     * second, if present and not empty, the reverse direction, e.g. ["u1","u2"] sets uid u1 and
     * uidReverse u2.
     */
    final void addLineEntries(MetroStationDetail metroStationDetail, String str, List<String> list) {
        List<MetroLineDetail> lines = metroStationDetail.lines;
        if (lines == null) {
            lines = new ArrayList<>();
            metroStationDetail.lines = lines;
        }
        MetroLineDetail metroLineDetail = new MetroLineDetail();
        metroLineDetail.lineName = str;
        metroLineDetail.city = this.city;
        // An empty first uid adds nothing and skips the callback.
        if (TextUtils.isEmpty(list.get(0))) {
            return;
        }
        metroLineDetail.uid = list.get(0);
        if (list.size() > 1 && !TextUtils.isEmpty(list.get(1))) {
            metroLineDetail.uidReverse = list.get(1);
        }
        lines.add(metroLineDetail);
        StationCallback stationCallback = this.callback;
        if (stationCallback != null) {
            stationCallback.onResult(this.stations, null);
        }
    }

    /**
     * Given the metro-station POIs; an empty list reports the current stations at once.
     */
    static void addPoiStations(MetroStationLoader loader, List<PoiInfo> list) {
        if (Utilities.isNullOrEmpty(list)) {
            StationCallback stationCallback = loader.callback;
            if (stationCallback != null) {
                stationCallback.onResult(loader.stations, null);
            }
            return;
        }
        BusLineCache.getInstance().busLines = loader.stations;
        if (!Utilities.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                MetroStationDetail metroStationDetail = new MetroStationDetail();
                PoiInfo poiInfo = list.get(i);
                if (poiInfo != null) {
                    metroStationDetail.name = poiInfo.getName();
                    if (poiInfo.getPoiDetailInfo() != null) {
                        // Kept as text, and left null when the POI has no detail info.
                        metroStationDetail.distance = "" + poiInfo.getPoiDetailInfo().getDistance();
                    }
                    // String concatenation gives the text "null" when the POI has no uid.
                    metroStationDetail.uid = "" + poiInfo.getUid();
                    metroStationDetail.city = loader.city;
                    loader.stations.add(metroStationDetail);
                    // The address is read as ';'-separated line names; a station without one is
                    // listed but sets off no callback of its own.
                    if (!TextUtils.isEmpty(poiInfo.getAddress())) {
                        loader.queryLines(poiInfo.getAddress().split(";"), metroStationDetail);
                    }
                }
            }
        }
    }

    /**
     * The second argument is an error text, null when the list is a normal result.
     */
    public interface StationCallback {
        void onResult(List<MetroStationDetail> list, String str);
    }
}
