/*
 * Keeps one shared queue of bus line lookups and a uid-keyed cache of line details, and serves the
 * lookups one at a time. requestLine checks and queues a request. If nothing is in flight, it
 * takes the oldest queued uid: a cached uid is answered at once through notifyAndAdvance,
 * otherwise a background task runs a Baidu bus line search. That search's listener stores the
 * detail and calls advanceIfCurrent. notifyAndAdvance removes the finished request, invokes the
 * callbacks, clears processing and starts the next queued uid the same way. Queue and flag changes
 * run as tasks posted to ThreadUtils.getMainHandler(), so they happen in post order.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BusLineCache {

    /**
     * Created eagerly; every caller shares this one queue, one detail cache and one processing
     * flag.
     */
    private static final BusLineCache INSTANCE = new BusLineCache();
    /**
     * Handed as the first argument to every callback in notifyAndAdvance; reset sets it to null.
     */
    public List<MetroStationDetail> busLines;

    /**
     * Queued requests keyed by uid in insertion order; the first entry is the next one served, and
     * an entry is removed only when notifyAndAdvance finishes it.
     */
    Map<String, MetroLineRequest> pendingLines = new LinkedHashMap<>();
    /**
     * True while a request is being served; a request that arrives meanwhile is only queued, and
     * notifyAndAdvance clears the flag before picking the next one.
     */
    boolean processing = false;
    /**
     * The request being served; search tasks read it when they run, and advanceIfCurrent compares
     * against it by identity to drop results for a request that is no longer current.
     */
    MetroLineRequest current = null;
    //uid->lineDetail
    Map<String, MetroLineDetail> lineDetails = new HashMap<>();

    private BusLineCache() {
    }

    public static BusLineCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a null or empty id and for any uid not yet filled in by a successful
     * search; reset leaves this cache intact.
     */
    public final MetroLineDetail getLineDetail(String lineId) {
        if (TextUtils.isEmpty(lineId)) {
            return null;
        }
        if (!lineDetails.containsKey(lineId)) {
            return null;
        }
        return lineDetails.get(lineId);
    }

    public final void requestLine(final MetroLineRequest stationRequest) {
        // All queue work is posted to the handler, so requestLine returns at once and requests
        // from any thread are queued in post order.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                // A request missing uid, line name or city is logged and dropped, and its callback
                // is never called.
                if (stationRequest == null || TextUtils.isEmpty(stationRequest.uid) || TextUtils
                        .isEmpty(stationRequest.lineName) || TextUtils.isEmpty(stationRequest.city)) {
                    BusLogger.logEvent(getLogPrefix() + "501", "end1");
                    return;
                }
                if (pendingLines != null) {
                    if (false) {
                        BusLogger.logEvent(getLogPrefix() + "501", "process1");
                        Map<String, MetroLineRequest> map = new LinkedHashMap<String, MetroLineRequest>();
                        map.put(stationRequest.uid, stationRequest);
                        map.putAll(pendingLines);
                        pendingLines = map;
                    } else {
                        BusLogger.logEvent(getLogPrefix() + "501", "process2");
                        // Keyed by uid: a repeat request for a queued uid replaces the stored
                        // request but keeps the original queue position, since LinkedHashMap
                        // insertion order ignores re-insertion of an existing key.
                        pendingLines.put(stationRequest.uid, stationRequest);
                    }
                }
                BusLogger.logEvent("Wallet_001001 025 502", "start");
                if (pendingLines != null && pendingLines.size() > 0) {
                    BusLogger.logEvent("Wallet_001001 025 502", "process1");
                    // Only one request is served at a time; when processing is already true, the
                    // new request waits in the queue and control falls through to the final log.
                    if (!processing) {
                        processing = true;
                        BusLogger.logEvent("Wallet_001001 025 502", "process2");
                        Iterator<Map.Entry<String, MetroLineRequest>>
                                entries = pendingLines.entrySet().iterator();
                        String uid = "";
                        // The queue is non-empty here, so the first entry, which is the oldest
                        // queued uid, is taken.
                        if (entries.hasNext()) {
                            Map.Entry<String, MetroLineRequest> entry = entries.next();
                            uid = entry.getKey().toString();
                        }
                        // Uncached uid: record it as current and search on a background task;
                        // processing stays true until the search result leads to notifyAndAdvance.
                        if (!lineDetails.containsKey(uid)) {
                            BusLogger.logEvent("Wallet_001001 025 502", "process3");
                            current = pendingLines.get(uid);
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    BusLogger.logEvent("Wallet_001001 025 504", "start");
                                    // Reads current when the task runs, not the value it held when
                                    // execute was called.
                                    final MetroLineRequest stationRequest = current;
                                    if (stationRequest != null) {
                                        final BusLineSearch search = BusLineSearch.newInstance();
                                        String city = stationRequest.city;
                                        String uid = stationRequest.uid;
                                        search.setOnGetBusLineSearchResultListener(
                                                new OnGetBusLineSearchResultListener() {

                                                    @Override
                                                    public void onGetBusLineResult(
                                                            BusLineResult busLineResult) {
                                                        // The detail is only cached when the search returns
                                                        // NO_ERROR. On any result the queue advances if this
                                                        // request is still current.
                                                        if (busLineResult != null
                                                                && busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                                            // Builds the detail from the queued request's uid
                                                            // and name plus the direction and times from the
                                                            // result, so the cache key is the uid that was
                                                            // queued.
                                                            String busLineUid = stationRequest.uid;
                                                            String busLineName = stationRequest.lineName;
                                                            String direction = busLineResult
                                                                    .getLineDirection();
                                                            Date startTimeDate = busLineResult
                                                                    .getStartTime();
                                                            Date endTimeDate = busLineResult
                                                                    .getEndTime();
                                                            MetroLineDetail busDetail = new MetroLineDetail();
                                                            // A missing start or end time is stored as an empty
                                                            // string; otherwise the millisecond timestamp is
                                                            // formatted with emptyPatternFormat2.
                                                            busDetail.startTime = startTimeDate == null ? "" : WalletStringUtils
                                                                    .formatTimestampWith(
                                                                            startTimeDate
                                                                                    .getTime(),
                                                                            WalletStringUtils.emptyPatternFormat2);
                                                            busDetail.endTime = endTimeDate == null ? "" : WalletStringUtils
                                                                    .formatTimestampWith(
                                                                            endTimeDate.getTime(),
                                                                            WalletStringUtils.emptyPatternFormat2);
                                                            busDetail.direction = direction;
                                                            busDetail.uid = busLineUid;
                                                            busDetail.lineName = busLineName;
                                                            lineDetails.put(busLineUid, busDetail);
                                                            LogUtil.i("model_test", "===busDetail------:" + JsonUtils.getInstance().toJson(busDetail));
                                                            // Advancing is posted, so it runs after this
                                                            // callback returns; the search object is then
                                                            // destroyed, and any exception from destroy is
                                                            // swallowed.
                                                            advanceIfCurrent(stationRequest);
                                                            try {
                                                                search.destroy();
                                                            }catch (Exception e){
                                                            }

                                                        } else {
                                                            advanceIfCurrent(stationRequest);
                                                        }
                                                    }
                                                });
                                        // City and uid select the line; the listener set above
                                        // receives the outcome.
                                        search.searchBusLine(
                                                new BusLineSearchOption().city(city).uid(uid));
                                    }
                                }
                            });
                            // Returns without clearing processing, so later requests wait for this
                            // search.
                            BusLogger.logEvent(getLogPrefix() + "501", "end2");
                            return;
                        } else {
                            BusLogger.logEvent("Wallet_001001 025 502", "process4");
                            // Cached uid: no search is needed, so current is set and
                            // notifyAndAdvance answers it and moves on to the next uid.
                            current = pendingLines.get(uid);
                            notifyAndAdvance();
                            BusLogger.logEvent(getLogPrefix() + "501", "end2");
                            return;
                        }
                    }
                }
                // Reached when the request was queued behind one already in flight.
                BusLogger.logEvent(getLogPrefix() + "501", "end2");
            }
        });
    }

    /**
     * Drops all queued requests and busLines and forgets current. The posted notifyAndAdvance then
     * finds no current and, unless something was queued in between, an empty queue, so it only
     * clears processing. An in-flight search result is then ignored because advanceIfCurrent no
     * longer matches.
     */
    public final void reset() {
        pendingLines.clear();
        busLines = null;
        current = null;
        notifyAndAdvance();
    }

    /**
     * Finishes the current request and starts the next one in a single posted task. Example: A is
     * searching, B is queued, then A2 with A's uid replaces A in the queue. When A's search ends,
     * get(uid) returns A2 and the entry is removed. A2's callback fires because A2 is not A, then
     * A's own callback fires. processing is cleared, and B, now first, is searched. Callbacks
     * receive busLines and a null second argument.
     */
    final void notifyAndAdvance() {
        BusLogger.logEvent("Wallet_001001 025 505", "start");
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (current != null) {
                    String uid = current.uid;
                    if (uid != null) {
                        // The queued entry for current's uid may be a later request that replaced
                        // it; both it and current are notified, but the same object is called only
                        // once.
                        MetroLineRequest request = pendingLines.get(uid);
                        if (request != null) {
                            BusLogger.logEvent(getLogPrefix() + "505", "end");
                            pendingLines.remove(uid);
                            if (request != current && request.callback != null) {
                                request.callback.onResult(busLines, null);
                            }
                        }
                    }
                }
                // Runs whether or not current's uid was still in the queue.
                if (current != null && current.callback != null) {
                    current.callback.onResult(busLines, null);
                }
                // Cleared before picking the next head so the check below can start it; the block
                // that follows repeats requestLine's dispatch.
                processing = false;
                BusLogger.logEvent("Wallet_001001 025 502", "start");
                if (pendingLines != null && pendingLines.size() > 0) {
                    BusLogger.logEvent("Wallet_001001 025 502", "process1");
                    if (!processing) {
                        processing = true;
                        BusLogger.logEvent("Wallet_001001 025 502", "process2");
                        Iterator<Map.Entry<String, MetroLineRequest>>
                                entries = pendingLines.entrySet().iterator();
                        String uid = "";
                        if (entries.hasNext()) {
                            Map.Entry<String, MetroLineRequest> entry = entries.next();
                            uid = entry.getKey().toString();
                        }
                        // A next uid not yet cached becomes current and is searched on a
                        // background task, as in requestLine.
                        if (!lineDetails.containsKey(uid)) {
                            BusLogger.logEvent("Wallet_001001 025 502", "process3");
                            current = pendingLines.get(uid);
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    BusLogger.logEvent("Wallet_001001 025 504", "start");
                                    final MetroLineRequest stationRequest = current;
                                    if (stationRequest != null) {
                                        final BusLineSearch search = BusLineSearch.newInstance();
                                        String city = stationRequest.city;
                                        String uid = stationRequest.uid;
                                        search.setOnGetBusLineSearchResultListener(
                                                new OnGetBusLineSearchResultListener() {

                                                    @Override
                                                    public void onGetBusLineResult(
                                                            BusLineResult busLineResult) {
                                                        // Handles the result the same way as the listener in
                                                        // requestLine; a change to one has to be made in the
                                                        // other too.
                                                        if (busLineResult != null
                                                                && busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                                            String busLineUid = stationRequest.uid;
                                                            String busLineName = stationRequest.lineName;
                                                            String direction = busLineResult
                                                                    .getLineDirection();
                                                            Date startTimeDate = busLineResult
                                                                    .getStartTime();
                                                            Date endTimeDate = busLineResult
                                                                    .getEndTime();
                                                            MetroLineDetail busDetail = new MetroLineDetail();
                                                            busDetail.startTime = startTimeDate == null ? "" : WalletStringUtils
                                                                    .formatTimestampWith(
                                                                            startTimeDate
                                                                                    .getTime(),
                                                                            WalletStringUtils.emptyPatternFormat2);
                                                            busDetail.endTime = endTimeDate == null ? "" : WalletStringUtils
                                                                    .formatTimestampWith(
                                                                            endTimeDate.getTime(),
                                                                            WalletStringUtils.emptyPatternFormat2);
                                                            busDetail.direction = direction;
                                                            busDetail.uid = busLineUid;
                                                            busDetail.lineName = busLineName;
                                                            lineDetails.put(busLineUid, busDetail);
                                                            LogUtil.i("model_test", "===busDetail------:" + JsonUtils.getInstance().toJson(busDetail));
                                                            advanceIfCurrent(stationRequest);
                                                            try {
                                                                search.destroy();
                                                            }catch (Exception e){
                                                            }
                                                        } else {
                                                            advanceIfCurrent(stationRequest);
                                                        }
                                                    }
                                                });
                                        search.searchBusLine(
                                                new BusLineSearchOption().city(city).uid(uid));
                                    }
                                }
                            });
                        } else {
                            BusLogger.logEvent("Wallet_001001 025 502", "process4");
                            current = pendingLines.get(uid);
                            // A cached next uid is answered without a search; notifyAndAdvance
                            // posts a new task instead of recursing on the stack, so a run of
                            // cached uids is drained one task at a time.
                            notifyAndAdvance();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the check so it runs on the handler after queue updates already posted; a result whose
     * request is no longer current, because reset ran or another request became current, is
     * dropped without notifying anyone.
     */
    private void advanceIfCurrent(final MetroLineRequest request) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (current == request) {
                    notifyAndAdvance();
                }
            }
        });
    }

    /**
     * Returns "Wallet_001001 025 ", so getLogPrefix() + "502" equals the event names written out
     * in full in this class, such as "Wallet_001001 025 502".
     */
    protected static String getLogPrefix() {
        return "Wallet_001001" + " " + "025" + " ";
    }
}
