/*
 * Holds a numeric theme id together with five strings (app code, cplc, card type, aid and car id),
 * each under its protostuff tag.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class DoorSettingCardThemeReq {

    @Tag(1)
    private String appCode;

    /**
     * A primitive long, so an unset theme id serializes as 0. A receiver cannot tell a missing id
     * from id 0, unlike EditCardReq, whose boxed cardThemeId can be null.
     */
    @Tag(2)
    private long themeId;

    @Tag(3)
    private String cplc;

    /**
     * 板卡类型
     */
    @Tag(4)
    private String cardType;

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

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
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
