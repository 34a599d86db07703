/*
 * Describes one channel for display: a name, an icon link, a business id, a show name, a flag for
 * whether children are shown, and a list of business entries, tagged 1 to 6 for protostuff.
 * Equality and hashing cover all six fields. This lets SimpleWalletTabInfoVo, which holds a list
 * of these, compare tabs down to each channel.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SimpleChannelRspVo implements Serializable {

    @Tag(1)
    private String name;

    @Tag(2)
    private String iconUrl;

    @Tag(3)
    private String bizId;

    @Tag(4)
    private String showName;

    /**
     * Because this is a Boolean, null, false and true are three distinct states, and equals treats
     * null as different from false.
     */
    @Tag(5)
    private Boolean hasChildrenShow;

    @Tag(6)
    private List<SimpleBusinessEntryRspVo> simpleBusinessEntryRspVoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Boolean getHasChildrenShow() {
        return hasChildrenShow;
    }

    public void setHasChildrenShow(Boolean hasChildrenShow) {
        this.hasChildrenShow = hasChildrenShow;
    }

    /**
     * Returns the stored list, not a copy. Editing it changes this channel and its hashCode, which
     * matters once the channel is already held in a hash-based set or map.
     */
    public List<SimpleBusinessEntryRspVo> getSimpleBusinessEntryRspVoList() {
        return simpleBusinessEntryRspVoList;
    }

    public void setSimpleBusinessEntryRspVoList(List<SimpleBusinessEntryRspVo> simpleBusinessEntryRspVoList) {
        this.simpleBusinessEntryRspVoList = simpleBusinessEntryRspVoList;
    }

    @Override
    public String toString() {
        return "SimpleChannelRspVo{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", bizId='" + bizId + '\'' +
                ", showName='" + showName + '\'' +
                ", hasChildrenShow=" + hasChildrenShow +
                ", simpleBusinessEntryRspVoList=" + simpleBusinessEntryRspVoList +
                '}';
    }

    /**
     * Lists compare element by element in order, so the same entries in a different order make two
     * channels unequal. Equality of each entry comes from SimpleBusinessEntryRspVo.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleChannelRspVo that = (SimpleChannelRspVo) o;
        return Objects.equals(name, that.name) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(bizId, that.bizId) && Objects.equals(showName, that.showName) && Objects.equals(hasChildrenShow, that.hasChildrenShow) && Objects.equals(simpleBusinessEntryRspVoList, that.simpleBusinessEntryRspVoList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, iconUrl, bizId, showName, hasChildrenShow, simpleBusinessEntryRspVoList);
    }
}
