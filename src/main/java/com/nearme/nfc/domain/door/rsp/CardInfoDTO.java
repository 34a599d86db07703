/*
 * Holds four protostuff-tagged strings about a car card: a mode, a code, a creation time and an
 * image URL.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

public class CardInfoDTO {

    @Tag(1)
    private String carMode;

    @Tag(2)
    private String carCode;

    @Tag(3)
    private String createTm;

    @Tag(4)
    private String imgUrl;

    public String getCarMode() {
        return carMode;
    }

    public void setCarMode(String carMode) {
        this.carMode = carMode;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    /**
     * createTm is a plain String, not a parsed time, so any format check or conversion is up to
     * the caller.
     */
    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
