package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Extra data of a card (JSON in the card detail): the issuer app and its link.
 */
public class ExtraData {
    @Tag(1)
    private String appName;
    @Tag(2)
    private String pkgName;
    @Tag(3)
    private String linkUrl;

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
