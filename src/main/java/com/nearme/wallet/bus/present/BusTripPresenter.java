/*
 * Combines the user's collected bus lines, fetched per city from the backend, with nearby bus
 * stations from a POI nearby search, and hands both to BusTripFragment. loadCollectList is the
 * entry point: it asks for login when logged out and, unless requesting is set, fetches the
 * collected trips, builds their keys and details, then runs searchNearbyLines. searchNearbyLines
 * searches on a worker thread, then on the main thread marks collected lines by key and passes the
 * stations to the fragment. refreshCollectGroups keeps two synthetic groups, of type 3 and type 4,
 * at the head of the shared groups list. CollectRequestListener and CancelCollectRequestListener
 * edit the same lists and call it.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.TripInfoCollectReq;
import com.nearme.nfc.domain.transit.req.TripInfoListAccordCityReq;
import com.nearme.nfc.domain.transit.rsp.ListTripInfoRsp;
import com.nearme.nfc.domain.transit.rsp.TripInfoDTO;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.fragment.BusTripFragment;
import com.nearme.wallet.bus.fragment.StationsLoadedRunnable;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineDetailManager;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.model.BusLineRequest;
import com.nearme.wallet.bus.model.BusStationItem;
import com.nearme.wallet.bus.model.BusStationSearcher;
import com.nearme.wallet.bus.model.BusStationPoiResultListener;
import com.nearme.wallet.bus.net.ReqTransitTripQueryCollectListRequest;
import com.nearme.wallet.bus.util.interfaces.ResultCallback;
import com.nearme.wallet.utils.ThreadUtils;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public final class BusTripPresenter {
    /**
     * Synthetic groups for collected entries: the type 3 group, and the type 4 group whose lines
     * hold one BusLineGroup per collected line; refreshCollectGroups finds, creates, inserts and
     * removes both.
     */
    private BusStationItem collectLineGroup;
    private BusStationItem collectStationGroup;

    /**
     * Set just before the collect-list request is sent; while true, loadCollectList skips the
     * request and goes straight to the nearby search. In these files only the login-success
     * callback clears it, so once a request has gone out, later loads reuse the collected data
     * already held.
     */
    public boolean requesting;

    /**
     * Together with keyword, location and tabType, holds the last arguments given to
     * loadCollectList, so mLoginCallback can replay the same call after login.
     */
    String cityCode;

    /**
     * The caller's station list, changed in place: refreshCollectGroups inserts and removes the
     * synthetic groups, and the cancel listener walks it to clear collected flags.
     */
    List<BusStationItem> groups;

    // 请求LBS用
    String keyword;

    /**
     * The type 4 group's lines list as last rebuilt by refreshCollectGroups.
     */
    public List<BusLineGroup> lineGroups;
    /**
     * Collected lines shown in the type 4 group; each entry is inserted at index 0, and the list
     * is rebuilt on a successful load and edited by the collect and cancel listeners.
     */
    List<BusLineDetail> mCollectLineDetailList = new ArrayList<>();
    /**
     * Receives each newly created type 3 group; cleared on every successful collect-list load.
     */
    List<BusStationItem> extraGroups = new ArrayList<>();

    /**
     * Raw trips from the last successful collect-list response.
     */
    List<TripInfoDTO> mCollectList = new ArrayList<>();

    /**
     * Keys of collected lines; searchNearbyLines marks a line collected only when its key is in
     * this list.
     */
    List<String> mCollectedIdList = new ArrayList<>();

    /**
     * On login success, clears requesting and reruns loadCollectList with the saved arguments so
     * the collected list is fetched; on failure, only the nearby stations are loaded.
     */
    public LoginHandler.ResultCallback mLoginCallback = new LoginHandler.ResultCallback() {
        @Override
        public void onResult(boolean result) {
            if (result) {
                requesting = false;
                loadCollectList(tabType, cityCode, location, keyword, groups);
            } else {
                searchNearbyLines(tabType, cityCode, location, keyword, groups);
            }
        }
    };

    LatLng location;

    /**
     * Shared across searches, so POI results stay cached in poiResults under the
     * location-plus-keyword key.
     */
    BusStationSearcher poiCache = new BusStationSearcher();
    // tab的标识
    int tabType = 0;
    // 展示收藏的对象
    BusTripFragment tripFragment;

    public BusTripPresenter(BusTripFragment busTripFragment) {
        tripFragment = busTripFragment;
    }

    /**
     * Collected marks come from mCollectedIdList as it stands when results reach the main thread,
     * not when the search started.
     */
    public final void searchNearbyLines(final int tabType, final String cityCode, final LatLng location, final String keyword, final List<BusStationItem> groups) {
        String msg = "";
        for (BusStationItem busStationItem : groups) {
            msg += busStationItem.toString();
        }
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                BusStationSearcher searcher = poiCache;
                BusStationSearcher.SearchCallback callback = new BusStationSearcher.SearchCallback() {
                    @Override
                    public void onResult(final List<BusStationItem> results, final String error) {
                        // The callback can run on the worker thread or from the search listener,
                        // so all list and UI work is moved to the main thread.
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                //这是拿到一系列的线路
                                //进行局部刷新
                                if (mCollectedIdList != null && results != null) {
                                    List<BusStationItem> busStationItems = new ArrayList<>();
                                    busStationItems.addAll(results);
                                    for (BusStationItem busStationItem : busStationItems) {
                                        if (busStationItem != null && !Utilities.isNullOrEmpty(busStationItem.lines)) {
                                            for (BusLineGroup busLineGroup : busStationItem.lines) {
                                                if (busLineGroup != null && !Utilities.isNullOrEmpty(busLineGroup.busDetails)) {
                                                    //先将其批量区分
                                                    for (BusLineDetail busLineDetail : busLineGroup.busDetails) {
                                                        // Every flag is cleared first, so a line whose key
                                                        // has left mCollectedIdList is not left marked.
                                                        busLineDetail.setCollected(false);
                                                    }
                                                    for (BusLineDetail busLine : busLineGroup.busDetails) {
                                                        // 方向以缓存的线路详情为准
                                                        BusLineDetail busLine_zero_dir = BusLineDetailManager
                                                                .getInstance().getDetail(busLine.getId());
                                                        if (busLine_zero_dir != null) {
                                                            if (!TextUtils.isEmpty(busLine_zero_dir
                                                                    .getDirection())) {
                                                                // Only a non-empty cached direction overrides;
                                                                // loadCollectList takes direction from the same
                                                                // cache, so the keys on both sides agree.
                                                                busLine.setDirection(busLine_zero_dir
                                                                        .getDirection());
                                                            }
                                                        }
                                                        // A line without an id or a direction gets no key
                                                        // and stays uncollected.
                                                        if (busLine != null && !TextUtils.isEmpty(busLine.getId()) && !TextUtils.isEmpty(busLine.getDirection())) {
                                                            // Key format is lineId + "," + stationId +
                                                            // direction, e.g. "12,34up"; it must match the
                                                            // format in loadCollectList, CollectRequestListener and CancelCollectRequestListener exactly or
                                                            // lines will not be marked.
                                                            if (mCollectedIdList.contains(busLine.getId().concat(",").concat(busLine.getStationId()).concat(busLine.getDirection()))) {
                                                                busLine.setCollected(true);
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }


                                }


                                BusTripFragment fragment = tripFragment;
                                // Drops every pending callback and message on the fragment's
                                // handler, including an earlier delayed delivery, so only this
                                // result reaches the fragment.
                                fragment.handler.removeCallbacksAndMessages(null);
                                // NOT_MORE is delivered at once; any other result, error or not,
                                // goes through StationsLoadedRunnable after 200 ms.
                                if (error != null && "NOT_MORE".equals(error)) {
                                    fragment.onStationsLoaded(results, error);
                                    return;
                                }
                                fragment.handler.postDelayed(new StationsLoadedRunnable(fragment, results, error), 200L);
                            }
                        });

                    }
                };
                // Sets up the shared searcher for this call: results start as the caller's groups,
                // tabType is used as the page index and cityCode as the city name.
                searcher.results = groups;
                searcher.pageIndex = tabType;
                searcher.cityName = cityCode;
                BusLineDetailManager.getInstance().busLines = groups;
                // Without a location no search runs; the unchanged groups come back with the
                // param_error text as the error and reach the fragment through the 200 ms path.
                if (location == null) {
                    callback.onResult(groups, AppUtil.getAppContext().getResources().getString(R.string.param_error));
                    return;
                }
                // Java adds the two doubles before appending the keyword, so latitude 22.5,
                // longitude 114.0 and keyword bus give the key 136.5bus.
                String cacheKey = location.latitude + location.longitude + keyword;
                // On a cache miss the search runs async and returns here; BusStationPoiResultListener is
                // handed the key for the result.
                if (!searcher.poiResults.containsKey(cacheKey)) {
                    PoiSearch poiSearch = PoiSearch.newInstance();
                    poiSearch.setOnGetPoiSearchResultListener(new BusStationPoiResultListener(searcher, poiSearch, callback, groups,
                            cacheKey));
                    // Searches within 1000 metres of the location: first page, up to 100 results,
                    // scope 2.
                    poiSearch.searchNearby(new PoiNearbySearchOption().location(location).radius(1000).keyword(keyword).pageNum(0)
                            .scope(2).pageCapacity(100));
                    return;
                }
                // On a cache hit, the stored POI result is paged on this worker thread and
                // reported to the same callback.
                searcher.loadPage(searcher.poiResults.get(cacheKey), callback);
            }
        });
    }

    //访问后台
    public final void loadCollectList(final int tabType, final String cityCode, final LatLng location, final String keyword, final List<BusStationItem> busStationItems) {
        // Saved before the login check so mLoginCallback can replay this call with the same
        // arguments.
        this.tabType = tabType;
        this.cityCode = cityCode;
        this.location = location;
        this.keyword = keyword;
        // When logged out, login is requested but this call does not stop: the logic below still
        // runs, and a later successful login calls loadCollectList again.
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginHandler loginHandler = LoginHandler.getInstance();
            //调用登录页面
            loginHandler.addResultCallback(mLoginCallback);
            AccountUtils.requestToken(AppUtil.getAppContext(), loginHandler);
        }

        // From here on, groups is the list that refreshCollectGroups and the listeners modify.
        groups = busStationItems;
        //根据城市查询收藏
        if (requesting) {
            searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);
        } else {
            requesting = true;
            TripInfoListAccordCityReq tripInfoListAccordCityReq = new TripInfoListAccordCityReq(cityCode);
            ReqTransitTripQueryCollectListRequest request = new ReqTransitTripQueryCollectListRequest(tripInfoListAccordCityReq
                    , new AsyncTransactionListener() {
                @Override
                public void onSuccess(int requestId, Object info) {
                    // All four lists are cleared before rebuilding, so a reload replaces the
                    // earlier collected data instead of adding to it.
                    ListTripInfoRsp result = (ListTripInfoRsp) info;
                    mCollectList.clear();
                    mCollectedIdList.clear();
                    mCollectLineDetailList.clear();
                    extraGroups.clear();
                    if (result != null && !Utilities.isNullOrEmpty(result.getTripInfoDTOList())) {
                        mCollectList.addAll(result.getTripInfoDTOList());
                        for (final TripInfoDTO tripInfoDTO : mCollectList) {
                            //查站  站查线路,然后显示
                            LogUtil.w("BusPresent", "collect line name =" + tripInfoDTO.getLineName() + ",stationName=" + tripInfoDTO.getCollectStationName());
                            // As in searchNearbyLines, a non-empty cached direction replaces the
                            // server's, so the keys built here match the ones tested there.
                            BusLineDetail result_info = BusLineDetailManager.getInstance().getDetail(tripInfoDTO.getLineId());
                            if (result_info != null) {
                                if (!TextUtils.isEmpty(result_info.getDirection())) {
                                    tripInfoDTO.setDirection(result_info.getDirection());
                                }
                            }
                            // A trip without a direction gets no key and can't be marked in the
                            // nearby list, although it still gets a detail below.
                            if (!TextUtils.isEmpty(tripInfoDTO.getDirection())) {
                                mCollectedIdList.add(tripInfoDTO.getLineId().concat(",")
                                        .concat(tripInfoDTO.getCollectStationId().concat(tripInfoDTO.getDirection())));
                            }
                        }
                        mCollectLineDetailList.clear();
                        // Each trip becomes a new detail marked collected; its work time and
                        // business flag come from the cache or from a queued line request.
                        for (TripInfoDTO collectTripInfoDTO : mCollectList) {
                            final BusLineDetail busLineDetail = new BusLineDetail();
                            busLineDetail.setDirection(collectTripInfoDTO.getDirection());
                            busLineDetail.setStationId(collectTripInfoDTO.getCollectStationId());
                            busLineDetail.setId(collectTripInfoDTO.getLineId());
                            busLineDetail.setBusName(collectTripInfoDTO.getLineName());
                            busLineDetail.setCityName(collectTripInfoDTO.getCityName());
                            busLineDetail.setStationName(collectTripInfoDTO.getCollectStationName());
                            busLineDetail.setCollected(true);
                            //通过lineid获取 发车时间
                            BusLineDetail busLineDetailResult = BusLineDetailManager.getInstance().getDetail(collectTripInfoDTO.getLineId());
                            if (busLineDetailResult != null) {
                                busLineDetail.setBusWorkTime(busLineDetailResult.getBusWorkTime());
                                busLineDetail.setBusinessTime(busLineDetailResult.isBusinessTime());
                                // Insertion at index 0 puts cached entries in reverse server
                                // order: trips A then B give [B, A]. refreshCollectGroups runs
                                // after each insert.
                                mCollectLineDetailList.add(0, busLineDetail);
                                refreshCollectGroups();
                            } else {
                                //缓存中没有,入队查询线路详情
                                BusLineRequest lineRequest = new BusLineRequest();
                                lineRequest.stationId = collectTripInfoDTO.getCollectStationId();
                                lineRequest.lineId = collectTripInfoDTO.getLineId();
                                lineRequest.lineName = collectTripInfoDTO.getLineName();
                                lineRequest.city = collectTripInfoDTO.getCityName();
                                lineRequest.stationName = collectTripInfoDTO.getCollectStationName();
                                lineRequest.callback = new ResultCallback() {
                                    @Override
                                    public void onResult(Object obj, Object result) {
                                        // The returned detail only supplies work time and business
                                        // flag; the entry added is the one built from the trip.
                                        final BusLineDetail busLineDetail_result = (BusLineDetail) result;
                                        if (busLineDetail_result != null) {
                                            busLineDetail_result.setCollected(true);
                                            //通过lineid获取 发车时间
                                            busLineDetail.setBusWorkTime(busLineDetail_result.getBusWorkTime());
                                            busLineDetail.setBusinessTime(busLineDetail_result.isBusinessTime());
                                            mCollectLineDetailList.add(0, busLineDetail);
                                            refreshCollectGroups();
                                        }
                                    }
                                };
                                BusLineDetailManager.getInstance().enqueue(lineRequest);
                            }
                        }
                        //收藏处理完后,查询附近线路
                        searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);

                    } else {
                        //所有都不收藏  (返回加查询)
                        LogUtil.w("BusPresent", " collect list is empty");
                        // With no collected trips, this removes any synthetic groups before the
                        // nearby search.
                        refreshCollectGroups();
                        searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);
                    }
                }

                @Override
                public void onFailureDispatch(int requestId, Object data) {
                    // On any failure the nearby search still runs, the lists keep what they held
                    // before, and requesting stays set.
                    searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);

                }

                @Override
                public void onFailure(int errorType, String msg) {
                    searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);
                }

                @Override
                public void onFailureUI(boolean showDialog, int taskCode, Object data, String errMsg) {
                    searchNearbyLines(tabType, cityCode, location, keyword, busStationItems);
                }
            });
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());

        }

    }

    /**
     * 构建收藏请求，传递线路，站点，方向，城市，线路名
     */
    public static TripInfoCollectReq buildCollectReq(BusLineDetail lineDetail) {
        // Fields are copied as they stand, with no null or empty checks.
        TripInfoCollectReq req = new TripInfoCollectReq();
        req.setCityName(lineDetail.getCityName());
        req.setCollectStationId(lineDetail.getStationId());
        req.setLineId(lineDetail.getId());
        req.setLineName(lineDetail.getBusName());
        req.setStationName(lineDetail.getStationName());
        req.setDirection(lineDetail.getDirection());
        return req;
    }

    //根据mCollectLineDetailList构建收藏分组
    final void refreshCollectGroups() {
        // With the list empty, both synthetic groups are taken out of groups and forgotten, with a
        // fragment refresh after each removal, so up to two refreshes.
        if (Utilities.isNullOrEmpty(mCollectLineDetailList)) {
            LogUtil.w("BusPresent", "mCollectLineDetailList is empty");

            if (collectLineGroup != null && !Utilities.isNullOrEmpty(groups) && groups.contains(collectLineGroup)) {
                groups.remove(collectLineGroup);
                collectLineGroup = null;
                if (tripFragment != null) {
                    tripFragment.refresh();
                }
            }

            if ((collectStationGroup != null) && !Utilities.isNullOrEmpty(groups) && groups.contains(collectStationGroup)) {
                groups.remove(collectStationGroup);
                collectStationGroup = null;
                if (tripFragment != null) {
                    tripFragment.refresh();
                }
            }
            return;
        } else {
            //现在已经拿到LineDetailList,构建查询结果
            if (!Utilities.isNullOrEmpty(groups)) {
                for (BusStationItem busStationItem : groups) {
                    if (busStationItem.type == 3) {
                        collectLineGroup = busStationItem;
                        break;
                    }
                }
                for (BusStationItem busStationItem : groups) {
                    if (busStationItem.type == 4) {
                        collectStationGroup = busStationItem;
                        break;
                    }
                }
            }
            // Only a newly created type 3 group is recorded in extraGroups; the type 4 group is
            // not.
            if (collectLineGroup == null) {
                collectLineGroup = new BusStationItem();
                collectLineGroup.type = 3;
                extraGroups.add(collectLineGroup);
            }
            if (collectStationGroup == null) {
                collectStationGroup = new BusStationItem();
                collectStationGroup.type = 4;
            }
            //封装 Group  Station  Line  Line
            if (Utilities.isNullOrEmpty(collectStationGroup.lines)) {
                lineGroups = new ArrayList<>();
            } else {
                lineGroups = collectStationGroup.lines;
            }
            lineGroups.clear();

            for (BusLineDetail busLineDetail : mCollectLineDetailList) {
                BusLineGroup busLineGroup = new BusLineGroup();
                List<BusLineDetail> busLineDetailList = new ArrayList<>();
                busLineDetailList.add(busLineDetail);
                busLineGroup.busDetails = busLineDetailList;
                lineGroups.add(busLineGroup);
            }
            collectStationGroup.lines = lineGroups;

            //groups整合
            if (!groups.contains(collectLineGroup)) {
                groups.add(0, collectLineGroup);
            }
            if (!groups.contains(collectStationGroup)) {
                groups.add(1, collectStationGroup);
            }
            if (tripFragment != null) {
                tripFragment.refresh();
            }
        }
    }
}
