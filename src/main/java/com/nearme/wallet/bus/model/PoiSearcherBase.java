/*
 * Base for searchers that turn a keyword into a list of uids, with one queue, cache and
 * in-progress set per instance. enqueue checks a request and stores it under stationId + city +
 * stationName. processNext takes one queued request and answers it from resultCache, from another
 * station's entry with the same city and name through uidIndex, or by starting a city keyword
 * search whose LineUidPoiResultListener fills both maps. notifyResult releases the key, calls the
 * callback on the current thread and calls processNext, so each finished request pulls in the
 * next; subclasses only choose which POIs count, through collectLines.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PoiSearcherBase {
    private ExecutorService executor;
    /**
     * Keys taken from the queue whose result has not yet passed through notifyResult.
     */
    private Set<String> inProgress = Collections.synchronizedSet(new HashSet());
    /**
     * Uid lists keyed by stationId + city + stationName.
     */
    Map<String, List<String>> resultCache = new ConcurrentHashMap();
    /**
     * Maps city + stationName to the resultCache key last stored for that pair.
     */
    Map<String, String> uidIndex = new ConcurrentHashMap();
    /**
     * Waiting requests; a new request whose key is already waiting replaces it, so only the later
     * callback is kept.
     */
    Map<String, PoiSearchRequest> requests = new ConcurrentHashMap();

    protected abstract void collectLines(PoiResult poiResult, List<String> list);

    /**
     * Takes city + stationName, e.g. "CL", and returns the list cached for that pair under any
     * station, or null.
     */
    public final List<String> getUids(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, List<String>> map = this.resultCache;
        if (map == null) {
            return null;
        }
        Map<String, String> map2 = this.uidIndex;
        if (map2 == null) {
            return null;
        }
        if (map2.containsKey(str) && this.resultCache.containsKey(this.uidIndex.get(str))) {
            return this.resultCache.get(this.uidIndex.get(str));
        }
        return null;
    }

    public final void enqueue(final PoiSearchRequest poiSearchRequest) {
        if (this.executor == null) {
            this.executor = Executors.newFixedThreadPool(2);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                // A request missing a field or its callback is dropped after a log event, and
                // nothing is called back.
                if (poiSearchRequest == null || TextUtils.isEmpty(poiSearchRequest.stationName) || TextUtils.isEmpty(poiSearchRequest.city) || poiSearchRequest.callback == null || TextUtils.isEmpty(poiSearchRequest.stationId)) {
                    BusLogger.logEvent("Wallet_001001 026 501", "end1");
                    return;
                }
                if (PoiSearcherBase.this.requests != null) {
                    BusLogger.logEvent("Wallet_001001 026 501", "process2");
                    PoiSearcherBase.this.requests.put(poiSearchRequest.stationId + poiSearchRequest.city + poiSearchRequest.stationName, poiSearchRequest);
                }
                PoiSearcherBase.this.processNext();
                BusLogger.logEvent("Wallet_001001 026 501", "end2");
            }
        });
    }

    final void processNext() {
        BusLogger.logEvent("Wallet_001001 026 502", "start");
        if (this.requests != null && !this.requests.isEmpty()) {
            BusLogger.logEvent("Wallet_001001 026 502", "process1");
            Iterator<Map.Entry<String, PoiSearchRequest>> it = this.requests.entrySet().iterator();
            // The first key in iteration order is taken, not necessarily the oldest; if the map
            // has just emptied, the empty key fails the next check and nothing happens.
            final String key = it.hasNext() ? it.next().getKey().toString() : "";
            if (this.requests.containsKey(key)) {
                final PoiSearchRequest request = this.requests.get(key);
                this.requests.remove(key);
                // A key stays in inProgress until its result is delivered, so a request with the
                // same key arriving meanwhile is dropped at this point without a callback.
                if (this.inProgress.contains(key)) {
                    return;
                }
                this.inProgress.add(key);
                if (!this.resultCache.containsKey(key)) {
                    // Before searching, this falls back to a list cached for the same city and
                    // name under another station id.
                    if (request == null || !this.uidIndex.containsKey(request.city + request.stationName) || !this.resultCache.containsKey(this.uidIndex.get(request.city + request.stationName))) {
                        BusLogger.logEvent("Wallet_001001 026 502", "process3");
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public final void run() {
                                BusLogger.logEvent("Wallet_001001 026 504", "start");
                                if (request != null) {
                                    // A new search object per request; LineUidPoiResultListener
                                    // destroys it when the result comes.
                                    PoiSearch newInstance = PoiSearch.newInstance();
                                    String city = request.city;
                                    String keyword = request.stationName;
                                    LineUidPoiResultListener listener = new LineUidPoiResultListener(PoiSearcherBase.this, newInstance, request);
                                    if (!TextUtils.isEmpty(keyword)) {
                                        newInstance.setOnGetPoiSearchResultListener(listener);
                                        newInstance.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).scope(2));
                                    }
                                }
                            }
                        });
                        return;
                    }
                    BusLogger.logEvent("Wallet_001001 026 502", "process5");
                    notifyResult(this.resultCache.get(this.uidIndex.get(request.city + request.stationName)), request);
                    return;
                }
                BusLogger.logEvent("Wallet_001001 026 502", "process4");
                notifyResult(this.resultCache.get(key), request);
            }
        }
    }

    final void notifyResult(List<String> list, PoiSearchRequest poiSearchRequest) {
        BusLogger.logEvent("Wallet_001001 026 505", "start");
        if (poiSearchRequest != null) {
            // The key is released before the callback, so a request for the same key enqueued from
            // inside the callback is not treated as in progress.
            this.inProgress.remove(poiSearchRequest.stationId + poiSearchRequest.city + poiSearchRequest.stationName);
        }
        if (!(poiSearchRequest == null || poiSearchRequest.callback == null)) {
            poiSearchRequest.callback.onResult(list);
        }
        // Advancing the queue here keeps requests moving after each result is delivered.
        processNext();
    }

    /**
     * Clears the queue and the in-progress keys and shuts down the pool; searches already started
     * still report through their listeners and call their callbacks. The last call only runs
     * processNext on the empty queue.
     */
    public final void reset() {
        this.requests.clear();
        this.inProgress.clear();
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdownNow();
            this.executor = null;
        }
        notifyResult((List<String>) null, (PoiSearchRequest) null);
    }

}
