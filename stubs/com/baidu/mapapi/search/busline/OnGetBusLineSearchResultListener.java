// Stand-in for the Baidu map SDK's bus line search listener.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
