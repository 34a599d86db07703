/*
 * Serializable holder for one bus line at one station, filled through setters and read back
 * through getters, with no logic of its own.
 */
package com.nearme.wallet.bus.model;

import java.io.Serializable;

/**
 * One bus line as seen from a station: the line, its direction and running hours, and whether the
 * user has collected it.
 */
public class BusLineDetail implements Serializable {
    /**
     * BusLineResultListener sets this from the request's line id. The station id followed by this
     * id forms the key of the manager's detail cache.
     */
    private String id;
    private String busName;
    private String cityName;
    /**
     * Station id of the request. It prefixes the detail cache key.
     */
    private String stationId;
    private String stationName;
    private String direction;
    /**
     * Formatted start time, or an empty string when the search result has none.
     */
    private String startTime;
    private String endTime;
    /**
     * Start and end joined by a hyphen, so with both times missing it is just "-".
     */
    private String busWorkTime;
    /**
     * True when the current time falls within the running hours. This includes lines whose end is
     * earlier than their start because they run past midnight. False when either time is missing.
     */
    private boolean businessTime;
    /**
     * BusLineResultListener never sets it, so a freshly built detail reports false.
     */
    private boolean collected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBusWorkTime() {
        return busWorkTime;
    }

    public void setBusWorkTime(String busWorkTime) {
        this.busWorkTime = busWorkTime;
    }

    public boolean isBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(boolean businessTime) {
        this.businessTime = businessTime;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
