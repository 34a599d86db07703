package com.nearme.wallet.bus.model;

import com.nearme.utils.JsonUtils;

import java.util.ArrayList;

/**
 * The metro map's data as the map page hands it over: the city and its lines, each with the ids
 * of its two directions (uid, uid2) and its colour (lc).
 */
public class MetroMapSubwayData {
    private String city;
    private ArrayList<Line> lines;

    /**
     * Empty or malformed JSON gives null.
     */
    public static MetroMapSubwayData parseByJson(String json) {
        return JsonUtils.fromJson(json, MetroMapSubwayData.class);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public static class Line {
        private String uid;
        private String uid2;
        private String lc;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid2() {
            return uid2;
        }

        public void setUid2(String uid2) {
            this.uid2 = uid2;
        }

        public String getLc() {
            return lc;
        }

        public void setLc(String lc) {
            this.lc = lc;
        }
    }
}
