package com.nearme.wallet.qinlink.model;

/** One entry of a place list (province, city or community): its name, code and detail text. */
public class PlaceModel {
    private String name;
    private String code;
    private String content;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
