// Stand-in for the Baidu map SDK's bus line search. It answers from the line data the map service holds
// (standin.map.MapPlaces): the line's direction and its first and last departures (today), or RESULT_NOT_FOUND for
// a uid no line has; the listener gets the result on the main thread, unless the search was destroyed first.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

import standin.map.MapPlaces;

public class BusLineSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener listener;
    private boolean destroyed;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (destroyed || option == null || option.uid == null) {
            return false;
        }
        final String[] line = MapPlaces.timetable(option.uid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetBusLineSearchResultListener target = listener;
                if (target != null) {
                    BusLineResult result = new BusLineResult();
                    if (line == null) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.setLineDirection(line[0]);
                        result.setStartTime(today(line[1]));
                        result.setEndTime(today(line[2]));
                    }
                    target.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }

    private static Date today(String time) {
        return Date.from(LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant());
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
