/*
 * One row of the station list built by BusStationSearcher: either a searched station with its bus
 * line groups, or an ad row when type is TYPE_AD.
 */
package com.nearme.wallet.bus.model;

import java.util.ArrayList;
import java.util.List;

public final class BusStationItem {

    public static final int TYPE_AD = 2;

    public int type;
    public String cityName;
    public String name;
    public String distance;
    public String uid;
    public boolean selected;
    public boolean visible = true;
    public List<BusLineGroup> lines = new ArrayList<>();//当前车站节点的所有公交车

    String[] addressParts;

    public Boolean favorite = false;
    
}
