/*
 * Describes one bus line at one station to collect or uncollect: city name, collected station id,
 * line id and name, station name and direction, all plain strings. Only the no-argument
 * constructor exists, so every field is filled through its setter, and any field left unset stays
 * null.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Collects (or uncollects) a bus line at a station.
 */
public class TripInfoCollectReq {
    @Tag(1)
    private String cityName;
    @Tag(2)
    private String collectStationId;
    @Tag(3)
    private String lineId;
    @Tag(4)
    private String lineName;
    @Tag(5)
    private String stationName;
    /**
     * direction is a free string; this class does not fix its allowed values.
     */
    @Tag(6)
    private String direction;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCollectStationId() {
        return collectStationId;
    }

    public void setCollectStationId(String collectStationId) {
        this.collectStationId = collectStationId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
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
}
