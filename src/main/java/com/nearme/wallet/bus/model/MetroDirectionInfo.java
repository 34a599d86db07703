/*
 * Data bean with public fields and matching getters and setters: the ttime and tstations strings,
 * a list of Line entries and a list of Station entries. Line also turns a stop offset into a name
 * through takeStationNameBy.
 */
package com.nearme.wallet.bus.model;

import java.util.ArrayList;

public class MetroDirectionInfo {

    public String ttime;
    public String tstations;
    public ArrayList<Line> lines;
    public ArrayList<Station> stations;

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public String getTstations() {
        return tstations;
    }

    public void setTstations(String tstations) {
        this.tstations = tstations;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    /**
     * One line entry; takeStationNameBy reads ssName, then msNames in order, then esName.
     */
    public static class Line {

        public String luid;
        public String lnName;
        public String lc;
        public String ssName;
        public String esName;
        public ArrayList<String> msNames;

        public String getLuid() {
            return luid;
        }

        public void setLuid(String luid) {
            this.luid = luid;
        }

        public String getLnName() {
            return lnName;
        }

        public void setLnName(String lnName) {
            this.lnName = lnName;
        }

        public String getLc() {
            return lc;
        }

        public void setLc(String lc) {
            this.lc = lc;
        }

        public String getSsName() {
            return ssName;
        }

        public void setSsName(String ssName) {
            this.ssName = ssName;
        }

        public String getEsName() {
            return esName;
        }

        public void setEsName(String esName) {
            this.esName = esName;
        }

        public ArrayList<String> getMsNames() {
            return msNames;
        }

        public void setMsNames(ArrayList<String> msNames) {
            this.msNames = msNames;
        }

        /**
         * Maps an offset to a name: zero or a negative gives ssName, 1 to n gives msNames[offset -
         * 1], and anything larger gives esName. With msNames = [A, B, C], 2 returns B, 3 returns C
         * and 4 returns esName.
         */
        public String takeStationNameBy(int stations) {
            if(stations <= 0) {
                return ssName;
            }

            // A null msNames sends every positive offset to esName.
            if(msNames != null && stations - 1 < msNames.size()) {
                return msNames.get(stations - 1);
            }

            return esName;
        }
    }

    /**
     * Station entry; px and py are boxed Doubles, so they can be null, and unboxing a null one
     * throws.
     */
    public static class Station {

        public Double px;
        public String uid;
        public Double py;
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getPx() {
            return px;
        }

        public void setPx(Double px) {
            this.px = px;
        }

        public Double getPy() {
            return py;
        }

        public void setPy(Double py) {
            this.py = py;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
