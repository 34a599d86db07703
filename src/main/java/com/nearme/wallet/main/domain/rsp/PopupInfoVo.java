/*
 * Describes a single popup, guide page or buoy entry and answers display questions about it: which
 * kind it is, how often it shows and which user action hides it. The kind and frequency checks
 * compare the Byte codes with fixed numbers. The hiding checks look for a token in the
 * comma-separated popupOther string through one shared private helper. equals and hashCode cover
 * all thirteen fields.
 */
package com.nearme.wallet.main.domain.rsp;

import android.text.TextUtils;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

public class PopupInfoVo implements Serializable {
    private static final long serialVersionUID = -5613727436473239521L;

    @Tag(1)
    private Byte popupType;//弹窗类型，1=弹窗，2=引导页，3=浮层

    @Tag(2)
    private String name;//浮层或者弹窗名称

    @Tag(3)
    private String bizType;

    @Tag(4)
    private String bizId;

    @Tag(5)
    private String openUrl;//开通链接

    @Tag(6)
    private Byte popupFrequency;//弹窗频率：1当前版本每天第一次显示，2每天一次，3每天每次

    /**
     * Tokens are split on commas and compared exactly. For example, "1,2" turns on both RULE_CLOSE
     * and RULE_IMG_CLICK, but "1, 2" turns on only RULE_CLOSE because " 2" keeps its leading
     * space.
     */
    @Tag(7)
    private String popupOther;//是否隐藏：1关闭隐藏，2点击图片隐藏

    @Tag(8)
    private String remark;

    @Tag(9)
    private Long startTime;

    @Tag(10)
    private Long endTime;

    @Tag(11)
    private String version;

    @Tag(12)
    private String iconUrl;

    @Tag(13)
    private String redirectUrl;//开通结果h5跳转

    /**
     * These are the tokens that hideByClose and hideByImgClick search for in popupOther; changing
     * either value changes which stored strings count as a match.
     */
    public static final String RULE_CLOSE = "1";

    public static final String RULE_IMG_CLICK = "2";

    public Byte getPopupType() {
        return popupType;
    }

    public void setPopupType(Byte popupType) {
        this.popupType = popupType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public Byte getPopupFrequency() {
        return popupFrequency;
    }

    public void setPopupFrequency(Byte popupFrequency) {
        this.popupFrequency = popupFrequency;
    }

    public String getPopupOther() {
        return popupOther;
    }

    public void setPopupOther(String popupOther) {
        this.popupOther = popupOther;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * True only for frequency code 1. popupFrequency must be set, because unboxing a null Byte
     * throws NullPointerException; the same holds for showEveryTime with code 3.
     */
    public boolean showValidDate(){
        return this.popupFrequency.byteValue()==1;
    }

    public boolean showEveryTime(){
        return this.popupFrequency.byteValue()==3;
    }

    /**
     * Both type checks unbox popupType, so it must be non-null. Code 2 makes this method true,
     * code 3 makes isBuoyPop true, and code 1 satisfies neither.
     */
    public boolean isNewUserPop(){
        return this.popupType.byteValue()==2;
    }

    public boolean isBuoyPop(){
        return this.popupType.byteValue()==3;
    }

    public boolean hideByClose(){
        return hideByPopupOther(RULE_CLOSE);
    }

    public boolean hideByImgClick(){
        return hideByPopupOther(RULE_IMG_CLICK);
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Returns true when any comma-separated token equals pickOption, and false for a null or empty
     * popupOther instead of throwing. Example: with popupOther "2", pickOption "1" splits to
     * ["2"], finds no match and returns false, while pickOption "2" returns true.
     */
    private boolean hideByPopupOther(String pickOption){
        if(TextUtils.isEmpty(this.getPopupOther())){
            return false;
        }
        // String.split drops trailing empty strings, so "1," yields just ["1"]. A string made only
        // of commas yields an empty array, which ends as no match.
        String[] options = this.getPopupOther().split(",");
        if(options.length > 0){
            for(String option : options){
                if(option.equals(pickOption)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares field by field through Objects.equals, so two nulls count as equal and a null never
     * equals a set value. hashCode below hashes the same thirteen fields, so equal entries hash
     * alike in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PopupInfoVo that = (PopupInfoVo) o;
        return Objects.equals(popupType, that.popupType) && Objects.equals(name, that.name) && Objects.equals(bizType, that.bizType) && Objects.equals(bizId, that.bizId) && Objects.equals(openUrl, that.openUrl) && Objects.equals(popupFrequency, that.popupFrequency) && Objects.equals(popupOther, that.popupOther) && Objects.equals(remark, that.remark) && Objects.equals(startTime, that.startTime) && Objects.equals(endTime, that.endTime) && Objects.equals(version, that.version) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(redirectUrl, that.redirectUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(popupType, name, bizType, bizId, openUrl, popupFrequency, popupOther, remark, startTime, endTime, version, iconUrl, redirectUrl);
    }

    @Override
    public String toString() {
        return "PopupInfoVo{" +
                "popupType=" + popupType +
                ", name='" + name + '\'' +
                ", bizType='" + bizType + '\'' +
                ", bizId='" + bizId + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", popupFrequency=" + popupFrequency +
                ", popupOther='" + popupOther + '\'' +
                ", remark='" + remark + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", version='" + version + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                '}';
    }
}
