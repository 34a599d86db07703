/*
 * Requests a QR code by cardType, virtualCardRefId, cplc and qrTokenId, tagged 1 to 4. Unlike
 * QrCodeReq, it names the card by virtualCardRefId instead of virtualCardNo and is not
 * Serializable.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class QrCodeReqVoV2 {

    public QrCodeReqVoV2() {
    }

    /**
     * Takes cardType first, not the card reference. All four are Strings, so a call written for
     * QrCodeReq's order compiles here but fills the wrong fields.
     */
    public QrCodeReqVoV2(String cardType, String virtualCardRefId, String cplc, String qrTokenId) {
        this.cardType = cardType;
        this.virtualCardRefId = virtualCardRefId;
        this.cplc = cplc;
        this.qrTokenId = qrTokenId;
    }

    @Tag(value = 1)
    private String cardType;
    @Tag(value = 2)
    private String virtualCardRefId;
    @Tag(value = 3)
    private String cplc;
    @Tag(value = 4)
    private String qrTokenId;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }
}
