/*
 * Describes one message channel with an id, a name, a channel number and light and dark icon
 * addresses, all protostuff fields tagged 1 to 5. Equality, hashing and the text form use four of
 * the five fields and leave out channelNo.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A message channel: its id, name and icons.
 */
public class MsgChannelInfoVo implements Serializable {
    @Tag(1)
    private Long id;
    @Tag(2)
    private String channelName;
    @Tag(3)
    private String iconUrl;
    @Tag(4)
    private String darkIconUrl;
    @Tag(5)
    private String channelNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The channel's number: the key of its messages, red dots and delete requests. */
    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDarkIconUrl() {
        return darkIconUrl;
    }

    public void setDarkIconUrl(String darkIconUrl) {
        this.darkIconUrl = darkIconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgChannelInfoVo)) {
            return false;
        }
        MsgChannelInfoVo that = (MsgChannelInfoVo) o;
        // channelNo is not compared, so two channels that differ only in channelNo are equal.
        // Because hashCode also skips it, they collapse into one entry when used as HashSet
        // members or HashMap keys.
        return Objects.equals(id, that.id) && Objects.equals(channelName, that.channelName) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(darkIconUrl, that.darkIconUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, channelName, iconUrl, darkIconUrl);
    }

    @Override
    public String toString() {
        // channelNo is absent from this text, so logged channels show no channel number.
        return "MsgChannelInfoVo{" + "id=" + id + ", " + "channelName=" + channelName + ", " + "iconUrl=" + iconUrl + ", " + "darkIconUrl=" + darkIconUrl + "}";
    }
}
