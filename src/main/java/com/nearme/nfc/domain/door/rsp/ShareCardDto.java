/*
 * Describes a shared card as sent by the server: its status, two voucher strings, the list of
 * users, the card info and a creation time. Protostuff fills the tagged fields by number, and any
 * tag missing from a message leaves its field null.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.Date;
import java.util.List;

/**
 *   Response:
 *     分享的卡信息
 *   status: string
 *     卡的状态
 *   showVoucher: string
 *     展示用的凭证信息
 *   userInfo: Array of userInfo
 *     用户信息
 *   cardInfo: cardInfo
 *     卡信息
 *   createTime: date
 *     创建时间
 *   voucher: string
 *     凭证
 */

public class ShareCardDto {
    @Tag(1)
    private String status;//卡的状态

    @Tag(2)
    private String showVoucher;

    @Tag(3)
    private List<UserInfo> userInfo;//用户信息

    @Tag(4)
    private CardInfo cardInfo;

    /**
     * A mutable java.util.Date; the getter and setter hand out the same instance without copying
     * it.
     */
    @Tag(5)
    private Date createTime;

    @Tag(6)
    private String voucher;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowVoucher() {
        return showVoucher;
    }

    public void setShowVoucher(String showVoucher) {
        this.showVoucher = showVoucher;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
