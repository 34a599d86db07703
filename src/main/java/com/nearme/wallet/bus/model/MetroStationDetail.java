/*
 * Holds one metro station for display, with name, distance text, uid, city and the lines
 * MetroStationLoader finds for it.
 */
package com.nearme.wallet.bus.model;

import java.util.ArrayList;
import java.util.List;

public final class MetroStationDetail {
    public String name, distance, uid, city;
    private boolean expanded = false;
    private boolean active = true;
    public List<MetroLineDetail> lines = new ArrayList();

    @Override
    public final String toString() {
        return "MetroStationDetail{name='" + this.name + "', distant='" + this.distance + "', uid='" + this.uid + "', Lines=" + this.lines + '}';
    }
}
