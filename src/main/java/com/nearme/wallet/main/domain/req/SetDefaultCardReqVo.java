/*
 * Request body naming a card by its virtualCardNo (tag 1) and cardType (tag 2); both are plain
 * strings that are passed through unchanged.
 */
package com.nearme.wallet.main.domain.req;

import io.protostuff.Tag;

/**
 *
 * 请求体
 *
 */
public class SetDefaultCardReqVo {

    @Tag(value = 1)
    private String virtualCardNo;
    @Tag(value = 2)
    private String cardType;

    public SetDefaultCardReqVo() {
    }

    /**
     * Sets both fields in tag order; the no-arg form leaves them null, for use with the setters or
     * a deserializer.
     */
    public SetDefaultCardReqVo(String virtualCardNo, String cardType) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

}
