/*
 * Response payload holding the list of payment cards, serialized by protostuff.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

public class PayCardListRspVo {

    public List<PayCardInfo> getPayCardList() {
        return payCardList;
    }

    public void setPayCardList(List<PayCardInfo> payCardList) {
        this.payCardList = payCardList;
    }

    /**
     * Tag 1 is the protostuff field number and must stay stable for the wire format.
     */
    @Tag(1)
    private List<PayCardInfo> payCardList;

    @Override
    public String toString() {
        return "PayCardListRspVo{" +
                "payCardList=" + payCardList +
                '}';
    }
}
