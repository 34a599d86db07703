/*
 * Looks up details of a bus line for a station, caching results and serving each station-and-line
 * key at most once at a time. enqueue checks a request inside a task given to ThreadUtils.execute
 * and stores it under stationId + lineId. processNext takes one waiting entry and answers it in
 * one of three ways: from detailCache, from another station's cached detail for the same line
 * through uidIndex, or by running searchLine on the executor. BusLineResultListener fills both
 * maps and calls notifyResult, which posts the callback to the main thread, releases the key and
 * calls processNext again, so each finished request pulls in the next one.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BusLineDetailManager {
    private static final BusLineDetailManager instance = new BusLineDetailManager();
    public List<BusStationItem> busLines;
    /**
     * Pool of two threads, made on the first enqueue and dropped by reset; it runs searchLine.
     */
    private ExecutorService executor;
    /**
     * Keyed by stationId + lineId, e.g. station "S1" and line "L9" give "S1L9"; filled by
     * BusLineResultListener.
     */
    Map<String, BusLineDetail> detailCache;
    /**
     * Requests waiting to start, under the same stationId + lineId key; a new request whose key is
     * already waiting replaces it, so only the later callback is kept.
     */
    private Map<String, BusLineRequest> pendingRequests = new ConcurrentHashMap();
    /**
     * Keys whose request has been taken from the queue and whose result has not yet passed through
     * notifyResult.
     */
    private Set<String> inProgress = Collections.synchronizedSet(new HashSet());
    int requestCount = 0;
    /**
     * Maps a line id to the detailCache key of the latest detail stored for that line, e.g. "L9"
     * to "S1L9", so a line searched at one station can serve another.
     */
    Map<String, String> uidIndex;
    /**
     * Used by BusLineResultListener to turn a time of day into a comparable number, e.g. 06:30:00
     * becomes "063000", parsed as 63000.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

    private BusLineDetailManager() {
        this.detailCache = new ConcurrentHashMap();
        this.uidIndex = new ConcurrentHashMap();
    }

    public static BusLineDetailManager getInstance() {
        return instance;
    }

    /**
     * Takes a line id, not the composite key, and returns the detail last cached for that line
     * through uidIndex; empty input or a missing entry gives null.
     */
    public final BusLineDetail getDetail(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, BusLineDetail> map = this.detailCache;
        if (map == null) {
            return null;
        }
        Map<String, String> map2 = this.uidIndex;
        if (map2 == null) {
            return null;
        }
        if (map2.containsKey(str) && this.detailCache.containsKey(this.uidIndex.get(str))) {
            return this.detailCache.get(this.uidIndex.get(str));
        }
        return null;
    }

    public final void enqueue(final BusLineRequest busLineRequest) {
        if (this.executor == null) {
            this.executor = Executors.newFixedThreadPool(2);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                // A request missing any of these fields is dropped after a log event, and its
                // callback is never called.
                if (busLineRequest == null || TextUtils.isEmpty(busLineRequest.lineId) || TextUtils.isEmpty(busLineRequest.lineName) || TextUtils.isEmpty(busLineRequest.city) || TextUtils.isEmpty(busLineRequest.stationId)) {
                    BusLogger.logEvent(getEventPrefix() + "501", "end1");
                    return;
                }
                if (BusLineDetailManager.this.pendingRequests != null) {
                    BusLineDetailManager.this.pendingRequests.put(busLineRequest.stationId + busLineRequest.lineId, busLineRequest);
                }
                BusLineDetailManager.this.processNext();
                BusLogger.logEvent(getEventPrefix() + "501", "end2");
            }
        });
    }

    private void processNext() {
        BusLogger.logEvent("Wallet_001001 025 502", "start");
        if (this.pendingRequests != null && !pendingRequests.isEmpty()) {
            BusLogger.logEvent("Wallet_001001 025 502", "process1");
            Iterator<Map.Entry<String, BusLineRequest>> it = this.pendingRequests.entrySet().iterator();
            // The first key in the map's iteration order is taken, which is not necessarily the
            // oldest request; if the map has just emptied, the empty key fails the next check.
            final String key = it.hasNext() ? it.next().getKey().toString() : "";
            // Another thread may have taken this key since it was read, leaving nothing to do.
            if (!this.pendingRequests.containsKey(key)) {
                LogUtil.i("model_test", "click switch style btn,getBusLineDetailMap,return key=" + key + ",size=" + this.pendingRequests.size());
                return;
            }
            final BusLineRequest request = this.pendingRequests.get(key);
            this.pendingRequests.remove(key);
            // The request has already left the queue, so one whose key is still being served is
            // discarded here without a callback.
            if (this.inProgress.contains(key)) {
                LogUtil.i("model_test", "click switch style btn,getBusLineDetailMap,return key=" + key);
                return;
            }
            this.inProgress.add(key);
            if (!this.detailCache.containsKey(key)) {
                // No detail under this station's key, but the same line may be cached for another
                // station; that shared object is passed on, and notifyResult rewrites its station
                // name and id for this request.
                if (request != null && this.uidIndex.containsKey(request.lineId) && this.detailCache.containsKey(this.uidIndex.get(request.lineId))) {
                    BusLogger.logEvent("Wallet_001001 025 502", "process5");
                    notifyResult((String) null, request, this.detailCache.get(this.uidIndex.get(request.lineId)));
                } else {
                    BusLogger.logEvent("Wallet_001001 025 502", "process3");
                    // The key stays in inProgress until BusLineResultListener reports back through
                    // notifyResult.
                    this.executor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            searchLine(BusLineDetailManager.this, request);
                        }
                    });
                }
            } else {
                BusLogger.logEvent("Wallet_001001 025 502", "process4");
                notifyResult((String) null, request, this.detailCache.get(key));
            }
        }
    }

    final void notifyResult(final String str, final BusLineRequest busLineRequest, final BusLineDetail busLineDetail) {
        BusLogger.logEvent("Wallet_001001 025 505", "start");
        // With no request or callback nothing is posted, but the key release and queue step below
        // still run, which reset relies on.
        if (!(busLineRequest == null || busLineRequest.callback == null)) {
            // The callback runs later on the main thread, while releasing the key and taking the
            // next request happen at once on the current thread.
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public final void run() {
                    if (busLineDetail != null && !TextUtils.isEmpty(busLineRequest.stationName)) {
                        busLineDetail.setStationName(busLineRequest.stationName);
                    }
                    if (busLineDetail != null && !TextUtils.isEmpty(busLineRequest.stationId)) {
                        busLineDetail.setStationId(busLineRequest.stationId);
                    }
                    busLineRequest.callback.onResult(str, busLineDetail);
                }
            });
        }
        BusLineRequest busLineRequest2 = busLineRequest;
        if (busLineRequest2 != null) {
            // This key must be built the same way as the queue key, stationId + lineId, or it
            // would stay blocked in inProgress.
            this.inProgress.remove(busLineRequest2.stationId + busLineRequest.lineId);
        }
        processNext();
    }

    /**
     * Drops waiting requests and interrupts the pool, so searchLine tasks not yet begun are
     * discarded; the last call only runs processNext on the now empty queue.
     */
    public final void reset() {
        this.pendingRequests.clear();
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdownNow();
            this.executor = null;
        }
        this.busLines = null;
        notifyResult((String) null, (BusLineRequest) null, (BusLineDetail) null);
    }

    /**
     * The search is asynchronous and its result is handled in BusLineResultListener.
     */
    static void searchLine(BusLineDetailManager manager, BusLineRequest busLineRequest) {
        BusLogger.logEvent("Wallet_001001 025 504", "start");
        if (busLineRequest != null) {
            // A new search object is made per request, and BusLineResultListener destroys it once
            // the result arrives.
            BusLineSearch newInstance = BusLineSearch.newInstance();
            String city = busLineRequest.city;
            String lineId = busLineRequest.lineId;
            newInstance.setOnGetBusLineSearchResultListener(new BusLineResultListener(manager, newInstance, busLineRequest));
            // The request's lineId is sent as the line uid within its city.
            newInstance.searchBusLine(new BusLineSearchOption().city(city).uid(lineId));
        }
    }

    /**
     * Prefix for event names; with "501" appended it gives "Wallet_001001 025 501".
     */
    protected static String getEventPrefix() {
        return "Wallet_001001 025 ";
    }
}
