/*
 * Holds one loan offer of a finance response as nine display strings: channel code and name,
 * credit limit and description, day rate and description, button text, a tag text and a target
 * URL. It is filled by protostuff or the setters and compares by value over all nine fields.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A loan product shown on the finance page.
 */
public class LoanIndexVo implements Serializable {
    /**
     * Tags 1 to 9 are the protostuff field numbers. Reordering the fields is harmless, but
     * renumbering a tag breaks the reading of data written with the old numbers.
     */
    @Tag(1)
    private String channelCode;
    @Tag(2)
    private String channelName;
    /**
     * The credit limit and the day rate are strings, so they are shown as received and are never
     * parsed or validated here.
     */
    @Tag(3)
    private String creditLimit;
    @Tag(4)
    private String creditDesc;
    @Tag(5)
    private String dayRate;
    @Tag(6)
    private String dayRateDesc;
    @Tag(7)
    private String buttonDesc;
    @Tag(8)
    private String tagInfo;
    /**
     * The URL is stored as given. Nothing here checks it for null or emptiness.
     */
    @Tag(9)
    private String url;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getCreditDesc() {
        return creditDesc;
    }

    public void setCreditDesc(String creditDesc) {
        this.creditDesc = creditDesc;
    }

    public String getDayRate() {
        return dayRate;
    }

    public void setDayRate(String dayRate) {
        this.dayRate = dayRate;
    }

    public String getDayRateDesc() {
        return dayRateDesc;
    }

    public void setDayRateDesc(String dayRateDesc) {
        this.dayRateDesc = dayRateDesc;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoanIndexVo)) {
            return false;
        }
        LoanIndexVo that = (LoanIndexVo) o;
        // Every field takes part, so loans with the same channelCode but any other difference are
        // not equal.
        return Objects.equals(channelCode, that.channelCode) && Objects.equals(channelName, that.channelName) && Objects.equals(creditLimit, that.creditLimit) && Objects.equals(creditDesc, that.creditDesc) && Objects.equals(dayRate, that.dayRate) && Objects.equals(dayRateDesc, that.dayRateDesc) && Objects.equals(buttonDesc, that.buttonDesc) && Objects.equals(tagInfo, that.tagInfo) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal loans land in the same hash bucket.
        return Objects.hash(channelCode, channelName, creditLimit, creditDesc, dayRate, dayRateDesc, buttonDesc, tagInfo, url);
    }

    @Override
    public String toString() {
        return "LoanIndexVo{" + "channelCode=" + channelCode + ", " + "channelName=" + channelName + ", " + "creditLimit=" + creditLimit + ", " + "creditDesc=" + creditDesc + ", " + "dayRate=" + dayRate + ", " + "dayRateDesc=" + dayRateDesc + ", " + "buttonDesc=" + buttonDesc + ", " + "tagInfo=" + tagInfo + ", " + "url=" + url + "}";
    }
}
