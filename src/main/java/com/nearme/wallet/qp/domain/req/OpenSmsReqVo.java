/*
 * Asks for SMS opening for a card, sending teeId, virtualCardNo and cardInfo as strings tagged 1
 * to 3 for protostuff encoding.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class OpenSmsReqVo {

    @Tag(value = 1)
    private String teeId;
    @Tag(value = 2)
    private String virtualCardNo;
    @Tag(value = 3)
    private String cardInfo;

    public OpenSmsReqVo() {
    }

    /**
     * All three parameters are Strings assigned in tag order. A swapped pair such as virtualCardNo
     * and cardInfo compiles without complaint, so callers must follow this order.
     */
    public OpenSmsReqVo(String teeId, String virtualCardNo, String cardInfo) {
        this.teeId = teeId;
        this.virtualCardNo = virtualCardNo;
        this.cardInfo = cardInfo;
    }

    public String getTeeId() {
        return teeId;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

}
