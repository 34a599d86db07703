/*
 * Describes one transit card in a guide list, with its display texts, colors, links, status and
 * order number, and orders cards by openType through compareTo. Fields marked @Tag are read from
 * and written to protostuff data under those numbers. The three @Exclude fields are skipped by
 * protostuff, so a decoded object holds their defaults until code sets them. None of the fields is
 * transient, so Java serialization still writes all of them.
 */
package com.nearme.nfc.domain.transit.rsp;

import android.text.TextUtils;

import io.protostuff.Exclude;
import io.protostuff.Tag;

import java.io.Serializable;

/**
 * The Tag numbers, not the field order, identify each field in protostuff data, so renumbering or
 * reusing a number breaks reading payloads encoded with the old numbers.
 */
public class SysGuideCardListDto implements Serializable, Comparable<SysGuideCardListDto> {

    //卡名称
    @Tag(1)
    private String cardName;
    //卡appCode
    @Tag(2)
    private String appCode;
    //卡aid
    @Tag(3)
    private String aid;
    //卡图片链接
    @Tag(4)
    private String cardImg;
    //卡状态
    @Tag(5)
    private String status;
    //卡订单号
    @Tag(6)
    private String orderNo;
    //卡框颜色
    @Tag(7)
    private String frameColor;
    //卡推荐理由
    @Tag(8)
    private String commendText;
    //卡文字颜色
    @Tag(9)
    private String textColor;
    //卡标签
    @Tag(10)
    private String cardLabel;
    //操作栏展示
    @Tag(11)
    private String abf;
    //操作指引类型，"1" 的卡片排在前面
    @Tag(12)
    private String openType;
    //用户协议链接
    @Tag(13)
    private String userAgreementUrl;
    //是否需要手机号
    @Tag(14)
    private boolean isNeedPhone;

    //是否包含免费卡
    @Exclude
    private boolean isContainFreeCard;

    //卡类型
    @Exclude
    private int type;

    @Exclude
    private String trafficTag;

    //是否需要手机号
    public boolean isNeedPhone() {
        return isNeedPhone;
    }

    public void setNeedPhone(boolean needPhone) {
        isNeedPhone = needPhone;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getTrafficTag() {
        return trafficTag;
    }

    public void setTrafficTag(String trafficTag) {
        this.trafficTag = trafficTag;
    }

    public boolean isContainFreeCard() {
        return isContainFreeCard;
    }

    public void setContainFreeCard(boolean containFreeCard) {
        isContainFreeCard = containFreeCard;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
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

    public String getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

    public String getCommendText() {
        return commendText;
    }

    public void setCommendText(String commendText) {
        this.commendText = commendText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    /**
     * Cards whose openType is "1" come before all others. Two cards in the same group compare as
     * equal, so a stable sort keeps their input order.
     */
    @Override
    public int compareTo(SysGuideCardListDto o) {
        // A "1" string is never empty, so the isEmpty check adds nothing beyond the equals test,
        // and a null openType counts as not "1".
        if ("1".equals(openType) == "1".equals(o.getOpenType())) {
            // Both cards or neither card has openType "1", so neither moves ahead of the other.
            return 0;
        }
        // At this point exactly one side is "1"; if it is o, returning 1 places this card after
        // it. Example: this is "2" and o is "1", so the result is 1.
        if (!TextUtils.isEmpty(o.openType) && "1".equals(o.getOpenType())) {
            return 1;
        } else {
            // Otherwise this card is the "1" one, so -1 places it first; a null or empty openType
            // on o also ends up here.
            return -1;
        }
    }
}
