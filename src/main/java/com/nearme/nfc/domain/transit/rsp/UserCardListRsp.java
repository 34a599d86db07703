/*
 * Holds the user's NFC card list and a usage-course URL, and converts the list's UserCardDTO
 * entries into NfcCardDetail objects. getCardDetailList drives the conversion by calling
 * getCardDetail once per entry.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.wallet.db.NfcCardDetail;

import io.protostuff.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户NFC卡列表
 *
 */
public class UserCardListRsp {

    @Tag(1)
    private List<UserCardDTO> myCardList;

    @Tag(2)
    private String useCourseUrl;
    
    /**
     * @return the myCardList
     */
    public List<UserCardDTO> getMyCardList() {
        return myCardList;
    }

    /**
     * @param myCardList the myCardList to set
     */
    public void setMyCardList(List<UserCardDTO> myCardList) {
        this.myCardList = myCardList;
    }

    
    /**
     * @return the useCourseUrl
     */
    public String getUseCourseUrl() {
        return useCourseUrl;
    }

    
    /**
     * @param useCourseUrl the useCourseUrl to set
     */
    public void setUseCourseUrl(String useCourseUrl) {
        this.useCourseUrl = useCourseUrl;
    }

    /**
     * Builds a new NfcCardDetail by copying all nine fields one to one, with no defaults or
     * checks; the card must not be null, since each getter is called on it.
     */
    public static NfcCardDetail getCardDetail (UserCardDTO card) {
        NfcCardDetail detail = new NfcCardDetail();
        detail.setCardName(card.getCardName());
        detail.setAppCode(card.getAppCode());
        detail.setAid(card.getAid());
        detail.setCardLabel(card.getCardLabel());
        detail.setCardImg(card.getCardImg());
        detail.setUserAgreementUrl(card.getUserAgreementUrl());
        detail.setStatus(card.getStatus());
        detail.setOrderNo(card.getOrderNo());
        detail.setAbf(card.getAbf());
        return detail;
    }

    /**
     * Null input yields an empty list rather than null; otherwise the output has one detail per
     * input entry in the same order, so two DTOs give a two-element list with the first DTO's copy
     * at index 0.
     */
    public static List<NfcCardDetail> getCardDetailList (List<UserCardDTO> userCardDTOList) {
        List<NfcCardDetail> cardDetailList = new ArrayList<>();
        if (userCardDTOList == null) {
            return cardDetailList;
        }
        for (UserCardDTO card : userCardDTOList) {
            NfcCardDetail detail = getCardDetail (card);
            cardDetailList.add(detail);
        }
        return cardDetailList;
    }
}
