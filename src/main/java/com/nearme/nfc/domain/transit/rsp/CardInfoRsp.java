/*
 * Protostuff message of four string fields, a card name and text plus an app name and package
 * name, with plain getters and setters; tags 1 to 4 fix each field's number in the serialized
 * form.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Card information of an app code.
 */
public class CardInfoRsp {
    @Tag(1)
    private String cardName;
    @Tag(2)
    private String cardDes;
    @Tag(3)
    private String appName;
    @Tag(4)
    private String pkgName;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardDes() {
        return cardDes;
    }

    public void setCardDes(String cardDes) {
        this.cardDes = cardDes;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
