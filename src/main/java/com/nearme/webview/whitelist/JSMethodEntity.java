package com.nearme.webview.whitelist;

/**
 * One JS method a white-listed domain may call, by its permission id.
 */
public class JSMethodEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
