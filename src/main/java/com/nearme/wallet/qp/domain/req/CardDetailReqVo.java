/*
 * Pairs virtualCardRefId (tag 1) with qrTokenId (tag 2). Both can be set through the two-argument
 * constructor or through setters, and the no-arg constructor leaves both null.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class CardDetailReqVo {

    @Tag(1)
    private String virtualCardRefId;
    @Tag(2)
    private String qrTokenId;
    public CardDetailReqVo() {
    }

    public CardDetailReqVo(String virtualCardRefId, String qrTokenId) {
        this.virtualCardRefId = virtualCardRefId;
        this.qrTokenId = qrTokenId;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

}
