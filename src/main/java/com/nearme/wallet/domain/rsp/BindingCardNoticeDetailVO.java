/*
 * Describes one notice entry as a protostuff-tagged bean of five fields: an id, a sort number, a
 * tag, a URL to open and a display name.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * @Description: Binding Card Notice Response
 */
public class BindingCardNoticeDetailVO implements Serializable {

    @Tag(1)
    private String bizId;//biz id
    /**
     * sortNo is a byte, so it holds only -128 to 127 and reads as 0 when unset, while the String
     * fields read as null.
     */
    @Tag(2)
    private byte sortNo;//sort no
    @Tag(3)
    private String tag;//tag
    @Tag(4)
    private String openUrl;//open url
    @Tag(5)
    private String showName;//show name

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public byte getSortNo() {
        return sortNo;
    }

    public void setSortNo(byte sortNo) {
        this.sortNo = sortNo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
