/*
 * Carries one trip's city, line, collect station and up or down direction, each as a plain string.
 * Line and station are given both as codes and as names. The Tag numbers, not the order of fields
 * or accessors, fix each field's identity in protostuff data.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class TripInfoDTO implements Serializable {

    /**
     * Keeps Java deserialization of earlier serialized trips working across compatible edits;
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2481251432473472484L;


    /*出行城市*/
    @Tag(1)
    private String cityName;
    /*出行线路编码*/
    @Tag(2)
    private String lineId;
    /*出行收车站编码*/
    @Tag(3)
    private String collectStationId;
    /*出行线路名称*/
    @Tag(4)
    private String lineName;
    /*出行收车站名称*/
    @Tag(5)
    private String collectStationName;
    /*上下行编码*/
    @Tag(6)
    private String direction;

    /**
     * direction holds a code whose values are not interpreted anywhere in this class.
     */
    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCollectStationName() {
        return collectStationName;
    }

    public void setCollectStationName(String collectStationName) {
        this.collectStationName = collectStationName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getCollectStationId() {
        return collectStationId;
    }

    public void setCollectStationId(String collectStationId) {
        this.collectStationId = collectStationId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

}
