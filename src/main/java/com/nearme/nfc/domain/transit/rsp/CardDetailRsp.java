/*
 * Holds a transit card's detail in twenty fields tagged 1 to 20, and the static getNfcCardDetail
 * turns it into the database record. That method copies ten fields into a new NfcCardDetail. The
 * other ten stay only on this object and are not carried into the NfcCardDetail: description,
 * shift URL, shift failure, display message, maintaining, allowDeleted, showRedPoint, theme count,
 * discount and showDesc.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.wallet.db.NfcCardDetail;
import io.protostuff.Tag;

/**
 * Detail of a transit card as the server keeps it.
 */
public class CardDetailRsp {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String cardName;
    @Tag(4)
    private String cardImg;
    /**
     * cardDesc is kept only here; getNfcCardDetail skips it but copies the neighbouring cardName
     * and cardImg.
     */
    @Tag(5)
    private String cardDesc;
    @Tag(6)
    private String status;
    @Tag(7)
    private String orderNo;
    @Tag(8)
    private String userAgreementUrl;
    /**
     * userShiftUrl, unlike userAgreementUrl, is not copied by getNfcCardDetail.
     */
    @Tag(9)
    private String userShiftUrl;
    /**
     * shiftFailEnum is a String rather than an enum type, so any decoded or set text is kept as
     * is.
     */
    @Tag(10)
    private String shiftFailEnum;
    @Tag(11)
    private String displayMsg;
    /**
     * maintaining, allowDeleted and showRedPoint are boxed Booleans, so each can be null as well
     * as true or false. Code that unboxes them through the getters, for example in an if, throws
     * NullPointerException when the field was never set.
     */
    @Tag(12)
    private Boolean maintaining;
    @Tag(13)
    private String extraData;
    /**
     * abf and cardTag are copied to the database record unchanged; this class does not read their
     * contents.
     */
    @Tag(14)
    private String abf;
    @Tag(15)
    private String cardTag;
    @Tag(16)
    private Boolean allowDeleted;
    @Tag(17)
    private Boolean showRedPoint;
    /**
     * countThemes and showDesc are boxed Integers and likewise may be null.
     */
    @Tag(18)
    private Integer countThemes;
    @Tag(19)
    private String discountInfo;
    @Tag(20)
    private Integer showDesc;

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

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getUserShiftUrl() {
        return userShiftUrl;
    }

    public void setUserShiftUrl(String userShiftUrl) {
        this.userShiftUrl = userShiftUrl;
    }

    public String getShiftFailEnum() {
        return shiftFailEnum;
    }

    public void setShiftFailEnum(String shiftFailEnum) {
        this.shiftFailEnum = shiftFailEnum;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public Boolean getMaintaining() {
        return maintaining;
    }

    public void setMaintaining(Boolean maintaining) {
        this.maintaining = maintaining;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

    public String getCardTag() {
        return cardTag;
    }

    public void setCardTag(String cardTag) {
        this.cardTag = cardTag;
    }

    public Boolean getAllowDeleted() {
        return allowDeleted;
    }

    public void setAllowDeleted(Boolean allowDeleted) {
        this.allowDeleted = allowDeleted;
    }

    public Boolean getShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(Boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public Integer getCountThemes() {
        return countThemes;
    }

    public void setCountThemes(Integer countThemes) {
        this.countThemes = countThemes;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public Integer getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(Integer showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * Copies the fields the card database keeps into a new NfcCardDetail.
     */
    public static NfcCardDetail getNfcCardDetail(CardDetailRsp rsp) {
        // Always builds a fresh NfcCardDetail and never changes rsp. A null rsp throws
        // NullPointerException at the first getter call.
        NfcCardDetail detail = new NfcCardDetail();
        detail.setAid(rsp.getAid());
        detail.setAppCode(rsp.getAppCode());
        detail.setCardName(rsp.getCardName());
        detail.setCardImg(rsp.getCardImg());
        // status is copied as its string, with no check or mapping.
        detail.setStatus(rsp.getStatus());
        detail.setOrderNo(rsp.getOrderNo());
        detail.setUserAgreementUrl(rsp.getUserAgreementUrl());
        detail.setAbf(rsp.getAbf());
        detail.setCardTag(rsp.getCardTag());
        detail.setExtraData(rsp.getExtraData());
        return detail;
    }
}
