/*
 * Holds one banner for a physical card's page: a business id, an icon URL and a URL to open. All
 * three are strings filled through setters and left null otherwise.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Banner on a physical card's page.
 */
public class BannerVo {
    @Tag(1)
    private String bizId;
    @Tag(2)
    private String iconUrl;
    @Tag(3)
    private String openUrl;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
