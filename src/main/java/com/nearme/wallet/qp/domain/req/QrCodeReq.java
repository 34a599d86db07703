/*
 * Requests a QR code for a card by virtualCardNo, cardType, cplc and qrTokenId, tagged 1 to 4 for
 * protostuff. It is also Serializable for standard Java serialization.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class QrCodeReq implements Serializable {

    /**
     * A fixed value of 1 keeps the serialized form readable across builds as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @Tag(value = 1)
    private String virtualCardNo;
    @Tag(value = 2)
    private String cardType;
    @Tag(value = 3)
    private String cplc;
    @Tag(value = 4)
    private String qrTokenId;

    public QrCodeReq() {
    }

    /**
     * Argument order follows the tag order, virtualCardNo first. This differs from QrCodeReqVoV2,
     * whose constructor starts with cardType, so mixing the two up still compiles.
     */
    public QrCodeReq(String virtualCardNo, String cardType, String cplc, String qrTokenId) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
        this.cplc = cplc;
        this.qrTokenId = qrTokenId;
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
