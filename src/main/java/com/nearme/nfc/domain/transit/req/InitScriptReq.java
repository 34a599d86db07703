/*
 * Carries the opening parameters of a script exchange in thirteen tagged protostuff fields. Three
 * overloaded constructors fill the first six, seven or eight fields in tag order. The remaining
 * fields, actionType, orderNo, mobile, extraInfo and balance, are set only through setters.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * First script request of a card issue, top-up or migration.
 */
public class InitScriptReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cardId;
    @Tag(3)
    private String hostApp;
    @Tag(4)
    private String payCardId;
    @Tag(5)
    private String cardNo;
    @Tag(6)
    private String cityCode;
    /**
     * An Integer rather than an int, so null can mark an unset type. The six-argument constructor
     * leaves it null.
     */
    @Tag(7)
    private Integer type;
    @Tag(8)
    private String cityId;
    /**
     * actionType, orderNo, mobile and extraInfo have no constructor parameter. A caller that needs
     * them must call the setters after construction.
     */
    @Tag(9)
    private String actionType;
    @Tag(10)
    private String orderNo;
    @Tag(11)
    private String mobile;
    @Tag(12)
    private String extraInfo;
    /**
     * Also an Integer, so an unset balance stays null. The int balance of EntityInitRequestReqVo
     * instead reads 0 when unset.
     */
    @Tag(13)
    private Integer balance;

    public InitScriptReq() {
    }

    /**
     * Fills cplc, cardId, hostApp, payCardId, cardNo and cityCode. type, cityId and every later
     * field stay null.
     */
    public InitScriptReq(String cplc, String cardId, String hostApp, String payCardId, String cardNo, String cityCode) {
        this.cplc = cplc;
        this.cardId = cardId;
        this.hostApp = hostApp;
        this.payCardId = payCardId;
        this.cardNo = cardNo;
        this.cityCode = cityCode;
    }

    /**
     * Same as the six-argument form plus type; cityId and every later field stay null.
     */
    public InitScriptReq(String cplc, String cardId, String hostApp, String payCardId, String cardNo, String cityCode, Integer type) {
        this.cplc = cplc;
        this.cardId = cardId;
        this.hostApp = hostApp;
        this.payCardId = payCardId;
        this.cardNo = cardNo;
        this.cityCode = cityCode;
        this.type = type;
    }

    /**
     * Fills tags 1 to 8 in order. cityCode is the sixth parameter and cityId the eighth, and both
     * are strings, so passing them swapped still compiles.
     */
    public InitScriptReq(String cplc, String cardId, String hostApp, String payCardId, String cardNo, String cityCode, Integer type, String cityId) {
        this.cplc = cplc;
        this.cardId = cardId;
        this.hostApp = hostApp;
        this.payCardId = payCardId;
        this.cardNo = cardNo;
        this.cityCode = cityCode;
        this.type = type;
        this.cityId = cityId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getHostApp() {
        return hostApp;
    }

    public void setHostApp(String hostApp) {
        this.hostApp = hostApp;
    }

    public String getPayCardId() {
        return payCardId;
    }

    public void setPayCardId(String payCardId) {
        this.payCardId = payCardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }
}
