/*
 * Identifies a card by aid, cplc and card number in three tagged protostuff fields for the
 * reason-list request.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Lists the reasons a user may pick when deleting a card.
 */
public class DeleteCardReasonListReq {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cplc;
    @Tag(3)
    private String cardNo;

    public DeleteCardReasonListReq() {
    }

    /**
     * The parameter order aid, cplc, cardNo matches tags 1 to 3. Any argument passed as null
     * simply leaves that field null.
     */
    public DeleteCardReasonListReq(String aid, String cplc, String cardNo) {
        this.aid = aid;
        this.cplc = cplc;
        this.cardNo = cardNo;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
