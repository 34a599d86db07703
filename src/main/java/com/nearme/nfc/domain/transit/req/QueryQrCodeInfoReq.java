/*
 * Polls the server with a migration voucher and the device CPLC. The two-argument constructor sets
 * only those two fields and leaves cardType null.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Polls the state of a card-migration voucher.
 */
public class QueryQrCodeInfoReq {
    @Tag(1)
    private String voucher;
    @Tag(2)
    private String cplc;
    /**
     * cardType is a boxed Byte, so it can stay null when the caller never sets it, which a
     * primitive byte could not express.
     */
    @Tag(3)
    private Byte cardType;

    public QueryQrCodeInfoReq() {
    }

    public QueryQrCodeInfoReq(String voucher, String cplc) {
        this.voucher = voucher;
        this.cplc = cplc;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public Byte getCardType() {
        return cardType;
    }

    public void setCardType(Byte cardType) {
        this.cardType = cardType;
    }
}
