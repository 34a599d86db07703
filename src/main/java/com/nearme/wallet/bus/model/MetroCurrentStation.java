package com.nearme.wallet.bus.model;

import com.nearme.utils.JsonUtils;

/**
 * The metro station the user picked on the map or in the search: its name, its lines and its id.
 */
public class MetroCurrentStation {
    private String name;
    private String line;
    private String id;

    public MetroCurrentStation() {
    }

    public MetroCurrentStation(String name, String line, String id) {
        this.name = name;
        this.line = line;
        this.id = id;
    }

    /**
     * Empty or malformed JSON gives null.
     */
    public static MetroCurrentStation parseByJson(String json) {
        return JsonUtils.fromJson(json, MetroCurrentStation.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
