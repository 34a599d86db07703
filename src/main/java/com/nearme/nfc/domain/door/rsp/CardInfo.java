/*
 * Describes the door card behind a share record: six strings for aid, app code, name, number, type
 * and image URL under protostuff tags 1 to 6. GetCardDetailReq takes fields of the same names for
 * aid, app code and card type, plus a cplc that this class does not hold.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * The shared door card a share record points at (ShareCardDto.cardInfo).
 */
public class CardInfo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String cardName;
    @Tag(4)
    private String cardNo;
    /**
     * Card type is a string here, as in GetCardDetailReq, so no fixed set of types is enforced.
     */
    @Tag(5)
    private String cardType;
    @Tag(6)
    private String imgUrl;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
