/*
 * Carries a channel list plus user name, masked mobile and avatar for a response, with protostuff
 * @Tag numbers 1 to 4 fixing the encoded field numbers. equals, hashCode and toString are all
 * built from those same four fields, so two values with matching content behave as one in sets and
 * maps.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.util.List;
import java.util.Objects;

/**
 * 金融-中心页： channel 产品包信息
 *
 *
 */
public class FinCenterIndexRspVO {
    /**
     * Tags 1 to 4 mirror the first four fields of CenterIndexRspVo; renumbering any of them would
     * break decoding of data encoded with the current numbers.
     */
    @Tag(1)
    private List<ChannelRspVo> channelList;
    @Tag(2)
    private String userName;
    @Tag(3)
    private String maskMobile;
    @Tag(4)
    private String avatar;


    public List<ChannelRspVo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelRspVo> channelList) {
        this.channelList = channelList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison rejects subclasses as well as other types, so equality stays
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FinCenterIndexRspVO that = (FinCenterIndexRspVO) o;
        // Null-safe comparison of all four fields; channelList counts as equal only when both are
        // null or they hold equal elements in the same order.
        return Objects.equals(channelList, that.channelList) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(maskMobile, that.maskMobile) &&
                Objects.equals(avatar, that.avatar);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping hashCode consistent with it.
        return Objects.hash(channelList, userName, maskMobile, avatar);
    }

    @Override
    public String toString() {
        return "FinCenterIndexRspVO{" +
                "channelList=" + channelList +
                ", userName='" + userName + '\'' +
                ", maskMobile='" + maskMobile + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
