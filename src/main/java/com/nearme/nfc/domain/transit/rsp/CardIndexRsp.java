/*
 * Holds a city's card index as a protostuff message, a list of CardDTO entries plus a link string,
 * and turns single entries into NfcCardDetail objects. genCardDetail reads a CardDTO's public
 * fields and passes each to the matching NfcCardDetail setter, one to one. NfcCards is a plain
 * holder of three NfcCardDetail lists, and nothing in this file fills it.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.wallet.db.NfcCardDetail;

import java.util.List;

import io.protostuff.Tag;

/**
 * Card index of a city: the transit cards the device may add, and the migration guide link.
 */
public class CardIndexRsp {
    @Tag(1)
    private List<CardDTO> cardList;
    @Tag(2)
    private String shiftCourseUrl;

    public List<CardDTO> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardDTO> cardList) {
        this.cardList = cardList;
    }

    public String getShiftCourseUrl() {
        return shiftCourseUrl;
    }

    public void setShiftCourseUrl(String shiftCourseUrl) {
        this.shiftCourseUrl = shiftCourseUrl;
    }

    /**
     * Copies a card of the index into a new NfcCardDetail; null for anything but a CardDTO.
     */
    public static NfcCardDetail genCardDetail(Object card) {
        // Takes Object so callers can pass list items of any type; a null argument also fails
        // instanceof, so it returns null rather than throwing.
        if (!(card instanceof CardDTO)) {
            return null;
        }
        CardDTO dto = (CardDTO) card;
        // A new detail is built on each call, so two calls with the same CardDTO give distinct
        // objects; all seventeen fields are copied, and a null DTO field is passed on to its
        // setter as null.
        NfcCardDetail detail = new NfcCardDetail();
        detail.setCardName(dto.cardName);
        detail.setAppCode(dto.appCode);
        detail.setAid(dto.aid);
        detail.setCardLabel(dto.cardLabel);
        detail.setCardImg(dto.cardImg);
        detail.setUserAgreementUrl(dto.userAgreementUrl);
        detail.setStatus(dto.status);
        detail.setOrderNo(dto.orderNo);
        detail.setMessage(dto.message);
        detail.setFrameColor(dto.frameColor);
        detail.setCommendText(dto.commendText);
        detail.setTextColor(dto.textColor);
        detail.setAbf(dto.abf);
        detail.setCardTag(dto.cardTag);
        detail.setDiscountLink(dto.discountLink);
        detail.setNoticeMsg(dto.noticeMsg);
        detail.setExtraData(dto.extraData);
        return detail;
    }

    /**
     * A card of the index.
     */
    public static class CardDTO {
        /**
         * Public fields tagged 1 to 17 in the order genCardDetail copies them; a new field needs a
         * new tag and a matching setter call there before it reaches NfcCardDetail.
         */
        @Tag(1)
        public String cardName;
        @Tag(2)
        public String appCode;
        @Tag(3)
        public String aid;
        @Tag(4)
        public String cardLabel;
        @Tag(5)
        public String cardImg;
        @Tag(6)
        public String userAgreementUrl;
        @Tag(7)
        public String status;
        @Tag(8)
        public String orderNo;
        @Tag(9)
        public String message;
        @Tag(10)
        public String frameColor;
        @Tag(11)
        public String commendText;
        @Tag(12)
        public String textColor;
        @Tag(13)
        public String abf;
        @Tag(14)
        public String cardTag;
        @Tag(15)
        public String discountLink;
        @Tag(16)
        public String noticeMsg;
        @Tag(17)
        public String extraData;
    }

    /**
     * The cards of an index grouped for the city list: recommended, opened and the others.
     */
    public static class NfcCards {
        public List<NfcCardDetail> recommendList;
        public List<NfcCardDetail> othersList;
        public List<NfcCardDetail> opened;
    }
}
