/*
 * Serializable notice entry holding display text, icon and corner images, an open target,
 * agreement text and corner badge data, carried field by field under protostuff tags 1 to 16. Each
 * accessor reads or writes its field unchanged, and toString prints all sixteen fields.
 */
package com.nearme.wallet.domain.dto;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and any
 * change to fields or methods alters it.
 */
public class AcctBalNoticeDTO implements Serializable {

    /**
     * The tags, not declaration order, set the wire field numbers; renumbering a tag breaks
     * reading data written under the old numbers.
     */
    @Tag(1)
    private byte sortNo; //排序值
    /**
     * The id is a primitive long, so an id that was never set reads as 0 rather than null.
     */
    @Tag(2)
    private long id; //活动id
    @Tag(3)
    private String name; //名称
    @Tag(4)
    private String showName; //提示名称
    @Tag(5)
    private String showDesc; //提示描述
    @Tag(6)
    private String iconUrl; //图标url
    @Tag(7)
    private String cornerUrl; //角标url
    @Tag(8)
    private String openUrl; //打开url
    @Tag(9)
    private String openType; //打开类型
    @Tag(10)
    private String bizId; //业务id
    @Tag(11)
    private String agreementTitle; //协议标题
    @Tag(12)
    private String agreementContent; //协议内容
    @Tag(13)
    private String wording; //wording数据
    @Tag(14)
    private String tag; //标签数据
    /**
     * cornerType and cornerNum are Integer, unlike the primitive sortNo and id, so null can mean
     * the value was not sent, which is different from 0.
     */
    @Tag(15)
    private Integer cornerType; //角标类型
    @Tag(16)
    private Integer cornerNum; //角标数量

    public byte getSortNo() {
        return sortNo;
    }

    /**
     * This setter takes a byte, so callers holding an int must cast, and values past 127 wrap:
     * (byte) 200 is -56.
     */
    public void setSortNo(byte sortNo) {
        this.sortNo = sortNo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = cornerUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getAgreementTitle() {
        return agreementTitle;
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = agreementTitle;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    public String getWording() {
        return wording;
    }

    public void setWording(String wording) {
        this.wording = wording;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * May return null; unboxing it into an int throws NullPointerException.
     */
    public Integer getCornerType() {
        return cornerType;
    }

    public void setCornerType(Integer cornerType) {
        this.cornerType = cornerType;
    }

    /**
     * Also null when unset, so check it before unboxing, for example before comparing it against a
     * count.
     */
    public Integer getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(Integer cornerNum) {
        this.cornerNum = cornerNum;
    }

    @Override
    public String toString() {
        // Prints every field, including the full agreement content, so the string can be long;
        // string fields are quoted and numeric ones are not.
        return "AcctBalNoticeDTO{" +
                "sortNo=" + sortNo +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", showDesc='" + showDesc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", cornerUrl='" + cornerUrl + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", openType='" + openType + '\'' +
                ", bizId='" + bizId + '\'' +
                ", agreementTitle='" + agreementTitle + '\'' +
                ", agreementContent='" + agreementContent + '\'' +
                ", wording='" + wording + '\'' +
                ", tag='" + tag + '\'' +
                ", cornerType=" + cornerType +
                ", cornerNum=" + cornerNum +
                '}';
    }
}
