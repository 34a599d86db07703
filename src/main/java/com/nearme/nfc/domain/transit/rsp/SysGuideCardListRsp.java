/*
 * Holds a guide list response: the cards under tag 1 and one URL string under tag 2, each left
 * null when the sender omits it; the list is not sorted here, and SysGuideCardListDto.compareTo
 * can order it.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class SysGuideCardListRsp implements Serializable {
    @Tag(1)
    private List<SysGuideCardListDto> cardList;
    @Tag(2)
    private String shiftCardUrl;

    public String getShiftCardUrl() {
        return shiftCardUrl;
    }

    public void setShiftCardUrl(String shiftCardUrl) {
        this.shiftCardUrl = shiftCardUrl;
    }

    public List<SysGuideCardListDto> getCardList() {
        return cardList;
    }

    public void setCardList(List<SysGuideCardListDto> cardList) {
        this.cardList = cardList;
    }
}
