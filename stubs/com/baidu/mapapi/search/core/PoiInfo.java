// Stand-in for the Baidu map SDK's POI: a named place with its id, address and position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
    public PoiDetailInfo poiDetailInfo;

    public String getName() { return name; }
    public String getUid() { return uid; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public LatLng getLocation() { return location; }
    public PoiDetailInfo getPoiDetailInfo() { return poiDetailInfo; }
}
