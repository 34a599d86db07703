/*
 * Holds one channel of a page response: display names, a show type, background image URLs for dark
 * and normal themes, and the channel's business entries. Instances are filled by protostuff or the
 * setters, can copy another channel's values, and compare by value, which the channel diff
 * callbacks rely on to decide whether a row changed.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A channel (section) of the home, finance or mine page with its business entries.
 */
public class ChannelRspVo implements Serializable {
    @Tag(1)
    private String bizId;
    @Tag(2)
    private String name;
    @Tag(3)
    private String showName;
    @Tag(4)
    private String subName;
    /**
     * The channel diff callbacks match old and new rows by this value, so two channels with equal
     * show types count as the same row.
     */
    @Tag(5)
    private String showType;
    @Tag(6)
    private String darkBgUrl;
    @Tag(7)
    private String normalBgUrl;
    @Tag(8)
    private List<BusinessEntryRspVo> businessEntryRspVoList;

    /** Copies the other channel's fields into this one, with its own entry list; returns this. */
    public ChannelRspVo copy(ChannelRspVo other) {
        bizId = other.bizId;
        name = other.name;
        showName = other.showName;
        subName = other.subName;
        showType = other.showType;
        darkBgUrl = other.darkBgUrl;
        normalBgUrl = other.normalBgUrl;
        // Only the list is new. Its BusinessEntryRspVo elements are the same objects as in the
        // source, so changing an entry shows in both channels. A null list stays null.
        businessEntryRspVoList = other.businessEntryRspVoList == null ? null
                : new java.util.ArrayList<>(other.businessEntryRspVoList);
        return this;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getDarkBgUrl() {
        return darkBgUrl;
    }

    public void setDarkBgUrl(String darkBgUrl) {
        this.darkBgUrl = darkBgUrl;
    }

    public String getNormalBgUrl() {
        return normalBgUrl;
    }

    public void setNormalBgUrl(String normalBgUrl) {
        this.normalBgUrl = normalBgUrl;
    }

    public List<BusinessEntryRspVo> getBusinessEntryRspVoList() {
        return businessEntryRspVoList;
    }

    public void setBusinessEntryRspVoList(List<BusinessEntryRspVo> businessEntryRspVoList) {
        this.businessEntryRspVoList = businessEntryRspVoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelRspVo)) {
            return false;
        }
        ChannelRspVo that = (ChannelRspVo) o;
        // All eight fields must match, the entry list included, so a different entry list, as
        // List.equals sees it, marks the channel's contents as changed.
        return Objects.equals(bizId, that.bizId) && Objects.equals(name, that.name) && Objects.equals(showName, that.showName) && Objects.equals(subName, that.subName) && Objects.equals(showType, that.showType) && Objects.equals(darkBgUrl, that.darkBgUrl) && Objects.equals(normalBgUrl, that.normalBgUrl) && Objects.equals(businessEntryRspVoList, that.businessEntryRspVoList);
    }

    @Override
    public int hashCode() {
        // Built from the same eight fields as equals, so equal channels hash alike.
        return Objects.hash(bizId, name, showName, subName, showType, darkBgUrl, normalBgUrl, businessEntryRspVoList);
    }

    @Override
    public String toString() {
        return "ChannelRspVo{" + "bizId=" + bizId + ", " + "name=" + name + ", " + "showName=" + showName + ", " + "subName=" + subName + ", " + "showType=" + showType + ", " + "darkBgUrl=" + darkBgUrl + ", " + "normalBgUrl=" + normalBgUrl + ", " + "businessEntryRspVoList=" + businessEntryRspVoList + "}";
    }
}
