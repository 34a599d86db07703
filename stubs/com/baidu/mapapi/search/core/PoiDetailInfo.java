// Stand-in for the Baidu map SDK's POI details: the category tag and the distance from the search centre.
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {
    private String tag;
    private int distance;

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
}
