/*
 * Turns the map service's answer to one bus-line search into a BusLineDetail and hands it to
 * BusLineDetailManager. The search object is destroyed first, and the rest runs in a task given to
 * ThreadUtils.execute. An error or a missing result goes straight to notifyResult with an error
 * text and no detail. A success gets its times formatted and checked against the current time of
 * day, is stored in the manager's two maps, and is then passed to notifyResult, which also starts
 * the next queued request.
 */
package com.nearme.wallet.bus.model;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.Date;

final class BusLineResultListener implements OnGetBusLineSearchResultListener {
    final BusLineDetailManager manager;
    final BusLineSearch search;
    final BusLineRequest request;

    BusLineResultListener(BusLineDetailManager busLineDetailManager, BusLineSearch busLineSearch, BusLineRequest busLineRequest) {
        this.manager = busLineDetailManager;
        this.search = busLineSearch;
        this.request = busLineRequest;
    }

    @Override
    public final void onGetBusLineResult(final BusLineResult busLineResult) {
        try {
            // A failure to destroy is ignored so the result is still delivered.
            this.search.destroy();
        } catch (Exception unused) {
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                if (busLineResult == null || busLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    // A null result is reported as the text "error", otherwise as the name of the
                    // error code.
                    manager.notifyResult(busLineResult != null ? String.valueOf(busLineResult.error) : "error", request, null);
                    return;
                }
                final String lineId = request.lineId;
                final String lineName = request.lineName;
                final String lineDirection = busLineResult.getLineDirection();
                final Date startTime = busLineResult.getStartTime();
                final Date endTime = busLineResult.getEndTime();
                // Either time may be null; a missing time is shown as an empty string.
                final String startStr = startTime != null ? WalletStringUtils.formatTimestampWith(startTime.getTime(), WalletStringUtils.emptyPatternFormat2) : "";
                final String endStr = endTime != null ? WalletStringUtils.formatTimestampWith(endTime.getTime(), WalletStringUtils.emptyPatternFormat2) : "";
                // With the start time missing this is "-" followed by the end text, and with both
                // missing it is just "-".
                final String str = startStr + "-" + endStr;
                // Stays false when either time is missing.
                boolean isNowBetweenStartTimeAndEndTime = false;
                if (startTime != null && endTime != null) {
                    Date date = new Date();
                    // An exact match on either timestamp counts as in service without comparing
                    // clock times.
                    if (date.getTime() != startTime.getTime() && date.getTime() != endTime.getTime()) {
                        // Only the time of day is compared, e.g. 23:05:10 becomes 230510; the
                        // dates are ignored.
                        long now = Long.parseLong(manager.timeFormat.format(date));
                        long start = Long.parseLong(manager.timeFormat.format(startTime));
                        long end = Long.parseLong(manager.timeFormat.format(endTime));
                        // 结束时间早于开始时间表示线路运营跨越午夜
                        if (now >= start && now <= end || start > end && (now >= start || now <= end)) {
                            isNowBetweenStartTimeAndEndTime = true;
                        }
                    } else {
                        isNowBetweenStartTimeAndEndTime = true;
                    }
                }
                final BusLineDetail busLineDetail = new BusLineDetail();
                busLineDetail.setStationId(request.stationId);
                busLineDetail.setCityName(request.city);
                busLineDetail.setStationName(request.stationName);
                busLineDetail.setId(lineId);
                busLineDetail.setBusName(lineName);
                busLineDetail.setDirection(lineDirection);
                busLineDetail.setStartTime(startStr);
                busLineDetail.setEndTime(endStr);
                busLineDetail.setBusWorkTime(str);
                busLineDetail.setBusinessTime(isNowBetweenStartTimeAndEndTime);
                // Both entries use stationId + lineId, so getDetail(lineId) and later requests for
                // the same line at other stations find this detail.
                manager.uidIndex.put(request.lineId, request.stationId + request.lineId);
                manager.detailCache.put(request.stationId + lineId, busLineDetail);
                JsonUtils.getInstance();
                LogUtil.i("model_test", "===busDetail------:" + JsonUtils.toJson(busLineDetail));
                manager.notifyResult(null, request, busLineDetail);
            }
        });
    }

}
