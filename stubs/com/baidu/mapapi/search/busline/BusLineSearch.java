// Stand-in for the Baidu map SDK's bus line search. The map service holds the line data and can't
// be had here, so every search finds nothing: the listener gets a RESULT_NOT_FOUND result, on the
// main thread, unless the search was destroyed first.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetBusLineSearchResultListener target = listener;
                if (target != null) {
                    BusLineResult result = new BusLineResult();
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    target.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
