/*
 * Plain data holder pairing a station name and a bus name with the line details that fillBusLines
 * adds.
 */
package com.nearme.wallet.bus.model;

import java.util.List;

/**
 * 一个公交车站下某条公交线路对应的往返线路信息,分装成为一{@link BusLineGroup}
 */

public final class BusLineGroup {
    public String stationName;
    public String busName;
    public List<BusLineDetail> busDetails;
}
