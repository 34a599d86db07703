// Stand-in for the Baidu map SDK's geocoding result: the position of the address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
}
