/*
 * Holds one station search hit: name, line text, metro flag and uid.
 */
package com.nearme.wallet.bus.model;

public final class SearchStationBean {
    public String stationName;
    public String lines;
    public boolean isMetro;
    public String uid;

    public SearchStationBean() {
    }

    /**
     * Assigns all four values; the no-argument constructor leaves the strings null and isMetro
     * false.
     */
    public SearchStationBean(String name, String lines, boolean isMetro, String uid) {
        this.stationName = name;
        this.lines = lines;
        this.isMetro = isMetro;
        this.uid = uid;
    }

    /**
     * Lists uid before isMetro, not in constructor order; null fields print as null.
     */
    @Override
    public final String toString() {
        return "SearchStationBean{"
                + "stationName='" + stationName + '\''
                + ", lines='" + lines + '\''
                + ", uid='" + uid + '\''
                + ", isMetro=" + isMetro
                + '}';
    }
}
