// Stand-in for the Baidu map SDK's search-nearby options.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    int radius;
    String keyword;
    int scope = 1;
    int pageNum;
    int pageCapacity = 10;

    public PoiNearbySearchOption location(LatLng location) { this.location = location; return this; }
    public PoiNearbySearchOption radius(int radius) { this.radius = radius; return this; }
    public PoiNearbySearchOption keyword(String keyword) { this.keyword = keyword; return this; }
    public PoiNearbySearchOption scope(int scope) { this.scope = scope; return this; }
    public PoiNearbySearchOption pageNum(int pageNum) { this.pageNum = pageNum; return this; }
    public PoiNearbySearchOption pageCapacity(int pageCapacity) { this.pageCapacity = pageCapacity; return this; }
}
