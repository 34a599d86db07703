/*
 * Describes one launch screen entry decoded from protostuff fields 1 to 11. Byte flags become
 * booleans by comparing with 1, and the comma-separated rules string is searched for the codes "0"
 * and "1" to decide which actions hide the screen. Each check reads the current fields on every
 * call, so setRules changes later results from hideBySkip and hideByImgClick.
 */
package com.nearme.wallet.qp.domain.rsp;

import android.text.TextUtils;

import io.protostuff.Tag;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class LaunchScreenRspVo  implements Serializable {

    /**
     * Rule codes matched against entries of rules: hideByImgClick looks for "1", hideBySkip for
     * "0".
     */
    private static final String RULE_IMG_CLICK = "1";
    private static final String RULE_SKIP = "0";

    /**
     * 图片url，string
     */
    @Tag(1)
    private String imgUrl;
    /**
     * 点跳转链接，string
     */
    @Tag(2)
    private String imgLink;
    /**
     * 显示秒数，byte
     */
    @Tag(3)
    private byte displaySeconds;

    /**
     * 开屏结束日期，date
     */
    @Tag(4)
    private Date endTime;

    /**
     * 是否支持跳过,byte
     */
    @Tag(5)
    private byte skip;
    /**
     * 显示频率，byte
     */
    @Tag(6)
    private byte displayFrequency;
    /**
     * 隐藏规则，String 0--跳过,1--点击开屏图;多种规则之间用","隔开
     */
    @Tag(7)
    private String rules;

    /**
     * 业务id，String
     */
    @Tag(8)
    private String bizId;

    /**
     * 开屏内容的版本号，String
     */
    @Tag(9)
    private String version;
    /**
     * 开屏展示次数
     */
    @Tag(10)
    private Integer showTimes;

    /**
     * 开屏上线日期
     */
    @Tag(11)
    private Date startTime;
    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public byte getDisplaySeconds() {
        return displaySeconds;
    }

    public Date getEndTime(){
        return endTime;
    }

    public byte getSkip() {
        return skip;
    }

    /**
     * 是否支持跳过
     */
    public boolean isSupportSkip() {
        // Only a skip value of exactly 1 allows skipping; the default 0 and any other byte give
        // false.
        return getSkip() == 1;
    }

    public byte getDisplayFrequency() {
        return displayFrequency;
    }

    /**
     * 每次都显示开屏
     */
    public boolean showEveryTime() {
        // Only displayFrequency 1 returns true; any other value, including the default 0, gives
        // false.
        return displayFrequency == 1;
    }
    public String getRules() {
        return rules;
    }

    /**
     * 是否采用 "跳过" 隐藏规则
     */
    public boolean hideBySkip() {
        return hideByRule(RULE_SKIP);
    }

    /**
     * 是否采用 点击图片隐藏规则
     */
    public boolean hideByImgClick() {
        return hideByRule(RULE_IMG_CLICK);
    }

    //根据隐藏规则隐藏开屏
    private boolean hideByRule(String rule) {
        //为空的情况下，不采用任何规则
        if(TextUtils.isEmpty(getRules())){
            // A null or empty rules string means no hide rule applies, and it also keeps split
            // from being called on null.
            return false;
        }
        // For example, "0,1" splits to ["0","1"], so both hideBySkip and hideByImgClick return
        // true; "1" alone makes only hideByImgClick true.
        String[] rules = getRules().split(",");
        // A string of only commas, such as ",", splits to an empty array because trailing empty
        // strings are dropped, so the result is false.
        if(rules.length>0){
            for (String r : rules) {
                // Matching is exact, so spaces count: "0, 1" yields " 1", which does not match
                // "1".
                if (r.equals(rule)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getBizId() {
        return bizId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setDisplaySeconds(byte displaySeconds) {
        this.displaySeconds = displaySeconds;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setSkip(byte skip) {
        this.skip = skip;
    }

    public void setDisplayFrequency(byte displayFrequency) {
        this.displayFrequency = displayFrequency;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * showTimes is a boxed Integer and stays null when tag 10 is absent; unboxing it then throws
     * NullPointerException.
     */
    public Integer getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(Integer showTimes) {
        this.showTimes = showTimes;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * SOURCE retention makes the compiler discard Rule, so it leaves no trace at runtime or in the
     * encoded data.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Rule {
    }

    @Override
    public String toString() {
        return "LaunchScreenRspVo{" +
                "imgUrl='" + imgUrl + '\'' +
                ", imgLink='" + imgLink + '\'' +
                ", displaySeconds=" + displaySeconds +
                ", endTime=" + endTime +
                ", skip=" + skip +
                ", displayFrequency=" + displayFrequency +
                ", rules='" + rules + '\'' +
                ", bizId='" + bizId + '\'' +
                ", version='" + version + '\'' +
                ", showTimes=" + showTimes +
                ", startTime=" + startTime +
                '}';
    }
}
