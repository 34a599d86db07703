/*
 * Turns nearby POI results into station rows, one page of four at a time, and attaches bus line
 * details to each row. loadPage slices the page, builds a BusStationItem for each POI that has an
 * address, splits that address on ';' into bus names and passes them to queryBusNames.
 * queryBusNames uses ids cached in BusLineSearcher or enqueues a search for them. fillBusLines
 * then adds a BusLineGroup inside a Runnable handed to ThreadUtils.runOnMain. Every step works on
 * the shared results list and reports that same list, so the callback can fire many times for one
 * page.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BusStationSearcher {

    private static final int BUS_PAGE_SIZE = 4;//每页的车站个数

    public String cityName = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("");
    /**
     * The 1-based page to load; loadPage rejects 0, negatives and values above pageCount.
     */
    public int pageIndex;
    /**
     * The shared output list that loadPage appends to and every callback receives; it must be
     * non-null before loadPage gets a POI with an address, because it is read without a check.
     */
    public List<BusStationItem> results;
    public Map<String, List<PoiInfo>> poiResults = new HashMap<>();
    int pageCount = 1;

    /**
     * Returns true, and logs the value, when the uid is null or empty or is already held by an
     * item in results, so a uid that is already listed is not added again.
     */
    final boolean isSkipped(String name) {
        if (TextUtils.isEmpty(name)) {
            LogUtil.i("error_data_find", "\nremove name=" + name);
            return true;
        }
        if (Utilities.isNullOrEmpty(results)) {
            return false;
        }
        for (BusStationItem item : results) {
            if (item != null && item.uid != null && name.equals(item.uid)) {
                LogUtil.i("error_data_find", "\nremove name=" + name);
                return true;
            }
        }
        return false;
    }

    /**
     * 对poi搜索结果进行分页处理,对分页后的结果进行筛选
     * poi搜索结果:某一点周围的建筑物
     * 对poi搜索结果按照{@link BusStationSearcher#BUS_PAGE_SIZE}个为一页进行分页
     * 按分页后的结果进行BusLine关键字公交线路历史查询
     */
    public final void loadPage(List<PoiInfo> pois, SearchCallback callback) {
        // With no POIs the current list is reported unchanged, and pageCount keeps its old value.
        if (Utilities.isNullOrEmpty(pois)) {//没有搜索结果时直接返回当前列表
            if (callback != null) {
                callback.onResult(results, null);
            }
            return;
        }
        //计算总页数
        pageCount = (pois.size() / BUS_PAGE_SIZE) + (pois.size() % BUS_PAGE_SIZE > 0 ? 1 : 0);
        // pageCount rounds up: 10 POIs give 10/4 = 2, plus 1 for the remainder, so 3 pages. An
        // out-of-range pageIndex reports "NOT_MORE".
        if (pageIndex > pageCount || pageIndex <= 0) {//当前需要加载的页数超出范围
            if (callback != null) {
                callback.onResult(results, "NOT_MORE");
            }
            return;
        }
        BusLineDetailManager.getInstance().requestCount = pageCount;
        int countPerPage = BUS_PAGE_SIZE;
        int from = (pageIndex - 1) * countPerPage;//pageIndex 从1开始
        // to is capped at the list size: with 10 POIs and pageIndex 3, from = 8 and to = min(12,
        // 10) = 10, so the last page holds 2.
        int to = pois.size() > pageIndex * countPerPage ? pageIndex * countPerPage : pois.size();
        for (int i = from; i < to; i++) {
            PoiInfo poiInfo = pois.get(i);
            // A null entry ends the whole page early, and later POIs on this page are not
            // processed.
            if (poiInfo == null) {
                if (callback != null) {
                    callback.onResult(results, null);
                }
                return;
            }
            String name = poiInfo.getName();
            // Filtering is by uid, not by the display name read above; a skipped POI still
            // triggers a callback.
            if (isSkipped(poiInfo.getUid())) {//过滤逻辑
                if (callback != null) {
                    callback.onResult(results, null);
                }
                continue;
            }
            String distance = poiInfo.getPoiDetailInfo() != null ? "" + poiInfo.getPoiDetailInfo().getDistance() : null;
            BusStationItem station = new BusStationItem();
            station.name = name;
            station.distance = distance;
            station.uid = poiInfo.getUid();
            station.cityName = cityName;
            //通过PoiInfo.getAddress().split(";")的方式获取建筑物附属公交地铁的信息
            String buslineInfo = poiInfo.getAddress();
            // Only POIs with a non-empty address become rows, because the address is the only
            // source of bus names.
            if (!TextUtils.isEmpty(buslineInfo)) {
                String[] subs = buslineInfo.split(";");
                station.addressParts = subs;
                // Keeps one ad row last: the first station yields [S1, AD]; the next sees size 2
                // with an ad last and is inserted before it, giving [S1, S2, AD]. A list of size 0
                // or 1 gets a new ad appended.
                if (results.size() > 1 && results.get(results.size() - 1).type == BusStationItem.TYPE_AD) {
                    results.add(results.size() - 1, station);
                } else {
                    results.add(station);
                    BusStationItem busStationItem = new BusStationItem();
                    busStationItem.type = BusStationItem.TYPE_AD;
                    busStationItem.cityName = cityName;
                    results.add(busStationItem);
                }
                // The row is already in results before its lines arrive, whether they come from
                // the cache or from a later search.
                queryBusNames(subs, station, callback);
            }
        }
    }

    /**
     * Looks up ids for each non-empty bus name and sends them to fillBusLines; names with no
     * cached ids are searched through BusLineSearcher.
     */
    private void queryBusNames(final String[] busNameList, final BusStationItem station, final SearchCallback callback) {
        if (busNameList == null) {
            if (callback != null) {
                callback.onResult(this.results, null);
            }
            return;
        }
        this.cityName = station.cityName;
        final String stationName = station.name;
        final String stationId = station.uid;
        JsonUtils.getInstance();
        LogUtil.i("model_test", "stationName:" + stationName + "stationId:" + stationId + "--------busNameList=" + JsonUtils.toJson(busNameList));
        int busCount = busNameList.length;
        for (int i = 0; i < busCount; i++) {
            if (TextUtils.isEmpty(busNameList[i])) continue;
            // The cache key is the city name followed directly by the bus name, e.g. city "X" and
            // bus "1" give "X1".
            List<String> busIds = BusLineSearcher.getInstance().getUids(cityName+busNameList[i]);
            final int index = i;
            if (!Utilities.isNullOrEmpty(busIds)) {//BusLineSearcher 中已有缓存数据
                fillBusLines(station,busNameList[index],busIds, callback);
            } else {// 重新查询
                PoiSearchRequest request = new PoiSearchRequest();
                request.stationName = busNameList[index];
                request.city = cityName;
                request.stationId = station.uid;
                // The search result is cast to List<String>; a null or empty list only logs, so
                // that bus name gets no group on the station.
                request.callback = new NfcSettingHelper.Callback2() {
                    @Override
                    public void onResult(Object o) {
                        List<String> busIdList = (List<String>) o;
                        if (Utilities.isNullOrEmpty(busIdList)) {
                            JsonUtils.getInstance();
                            LogUtil.i("model_test", "reomove : stationName:" + stationName + "-----busName:" + busNameList[index] + "--------busIdList=" + JsonUtils.toJson(busIdList));
                            return;
                        }
                        fillBusLines(station, busNameList[index], busIdList, callback);
                    }
                };
                BusLineSearcher.getInstance().enqueue(request);
            }
        }

    }

    /**
     * busIdList must be non-empty, which both callers check, because get(0) is read without a
     * guard. Each BusLineDetail takes this searcher's cityName as it stands when the Runnable
     * runs.
     */
    final void fillBusLines(final BusStationItem station, final String busName, final List<String> busIdList, final SearchCallback callback) {
        ThreadUtils.runOnMain(new Runnable() {

            @Override
            public final void run() {

                if (station.lines == null) {
                    station.lines = new ArrayList<BusLineGroup>();
                }
                //BusLineGroup表达一个公交车站名字下边一个线路对应的所有往返路线
                BusLineGroup group = new BusLineGroup();
                group.busName = busName;
                group.stationName = station.name;
                group.busDetails = new ArrayList<BusLineDetail>();
                // The group is added before the id check, so an empty first id leaves a group with
                // no details and returns without a callback.
                station.lines.add(group);
                if (TextUtils.isEmpty(busIdList.get(0))) return;

                BusLineDetail busLineDetail = new BusLineDetail();
                busLineDetail.setStationId(station.uid);
                busLineDetail.setId(busIdList.get(0));
                busLineDetail.setBusName(busName);
                busLineDetail.setCityName(cityName);
                busLineDetail.setStationName(station.name);
                group.busDetails.add(busLineDetail);
                // A second non-empty id adds a second detail for the same bus name; any ids after
                // the second are ignored.
                if (busIdList.size() > 1 && !TextUtils.isEmpty(busIdList.get(1))) {
                    BusLineDetail busLineDetail2 = new BusLineDetail();
                    busLineDetail2.setStationId(station.uid);
                    busLineDetail2.setId(busIdList.get(1));
                    busLineDetail2.setBusName(busName);
                    busLineDetail2.setCityName(cityName);
                    busLineDetail2.setStationName(station.name);
                    group.busDetails.add(busLineDetail2);
                }
                // Reports the whole results list after each bus name is filled, so one station can
                // trigger several callbacks.
                if (callback != null)
                    callback.onResult(results, null);


                JsonUtils.getInstance();
                LogUtil.i("model_test", "stationName:" + station.name + "-----busName:" + busName + "--------busIdList=" + JsonUtils.toJson(busIdList));
            }
        });
    }

    /**
     * msg is null for ordinary updates and "NOT_MORE" when the requested page is out of range.
     */
    public interface SearchCallback {

        void onResult(List<BusStationItem> results, String msg);
    }
}
