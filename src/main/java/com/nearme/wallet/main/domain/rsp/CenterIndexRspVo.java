/*
 * Carries a channel list plus user name, masked mobile, avatar and a numeric user status as one
 * response value. The protostuff @Tag numbers fix each field's number in the encoded form, and
 * equals, hashCode and toString all cover the same five fields.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.util.List;
import java.util.Objects;

/**
 * 中心页： channel 产品包信息
 *
 */
public class CenterIndexRspVo {
    /**
     * Tags 1 to 5 identify the fields in the protostuff encoding, so renumbering or reusing one
     * stops data written under the old numbers from mapping to the right field.
     */
    @Tag(1)
    private List<ChannelRspVo> channelList;
    @Tag(2)
    private String userName;
    @Tag(3)
    private String maskMobile;
    @Tag(4)
    private String avatar;
    @Tag(5)
    private Integer userStatus; //	用户状态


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

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // CenterIndexRspVo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CenterIndexRspVo that = (CenterIndexRspVo) o;
        // Objects.equals treats two nulls as equal, so two instances whose fields are all null
        // compare equal; channelList goes through List.equals, which compares elements one by one
        // in order.
        return Objects.equals(channelList, that.channelList) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(maskMobile, that.maskMobile) &&
                Objects.equals(avatar, that.avatar) &&
                Objects.equals(userStatus, that.userStatus);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal instances always give equal hash
        // codes.
        return Objects.hash(channelList, userName, maskMobile, avatar, userStatus);
    }

    @Override
    public String toString() {
        return "CenterIndexRspVo{" +
                "channelList=" + channelList +
                ", userName='" + userName + '\'' +
                ", maskMobile='" + maskMobile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userStatus=" + userStatus +
                '}';
    }
}
