/*
 * Holds one line lookup: the uid key, line name, city and result callback.
 */
package com.nearme.wallet.bus.model;

public final class MetroLineRequest {
    public String uid;
    public String lineName;
    public String city;
    public MetroStationLoader.StationCallback callback;

}
