/*
 * Pairs a cplc string with a card id at tags 1 and 2. A two-argument constructor fills both, and
 * toString prints both.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class AmountChangeQueryReqVO  {
    private static final long serialVersionUID = -7258586166268651590L;
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cardId;


    public AmountChangeQueryReqVO() {
    }

    /**
     * Arguments go in tag order with cplc first; both are String, so swapping them still compiles.
     */
    public AmountChangeQueryReqVO(String cplc, String cardId) {
        this.cplc = cplc;
        this.cardId = cardId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public String toString() {
        return "AmountChangeQueryReqVO{" +
                "cplc='" + cplc + '\'' +
                ", cardId='" + cardId + '\'' +
                '}';
    }
}
