/*
 * Groups six tagged inputs: app code, cplc, an integer source, a card type, aid and car id. Every
 * string starts null, while source, being a primitive int, is 0 when never set.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class DoorCardThemeCoverReq {

    @Tag(1)
    private String appCode;

    @Tag(2)
    private String cplc;



    @Tag(3)
    private int source;


    /**
     * 板卡类型
     */
    @Tag(4)
    private String cardType;

    /**
     * Tags 5 and 6 follow the card type field. Protostuff matches values by these numbers, so
     * renumbering them breaks exchange with peers built on the old numbering.
     */
    @Tag(5)
    private String aid;

    @Tag(6)
    private String carId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
