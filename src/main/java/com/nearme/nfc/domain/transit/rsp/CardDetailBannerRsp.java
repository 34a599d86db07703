/*
 * Wraps the banners of a card's detail page as a list of CardDetailBannerDTO, which stays null
 * until set.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Banners on a card's detail page.
 */
public class CardDetailBannerRsp {
    @Tag(1)
    private List<CardDetailBannerDTO> list;

    public List<CardDetailBannerDTO> getList() {
        return list;
    }

    public void setList(List<CardDetailBannerDTO> list) {
        this.list = list;
    }
}
