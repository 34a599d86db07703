/*
 * Identifies one card for a detail query by four optional strings under protostuff tags 1 to 4;
 * nothing here requires any of them or checks that aid and app code agree.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Detail of an access or car-key card of this device.
 */
public class GetCardDetailReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String cardType;
    /**
     * New fields need new tag numbers; reusing 1 to 4 would make the other side misread them.
     */
    @Tag(4)
    private String aid;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
