/*
 * Holds one detail-page banner as an icon URL and a URL to open; unlike BannerVo it has no
 * business id.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A banner on a card's detail page.
 */
public class CardDetailBannerDTO {
    @Tag(1)
    private String iconUrl;
    @Tag(2)
    private String openUrl;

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
