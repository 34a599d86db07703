/*
 * Holds one bus-line lookup: city, line uid and name, station, and a callback for error text and
 * detail.
 */
package com.nearme.wallet.bus.model;

import com.nearme.wallet.bus.util.interfaces.ResultCallback;

public final class BusLineRequest {
    public String city;
    public ResultCallback<String, BusLineDetail> callback;
    public String lineId;
    public String lineName;
    public String stationId;
    public String stationName;
}
