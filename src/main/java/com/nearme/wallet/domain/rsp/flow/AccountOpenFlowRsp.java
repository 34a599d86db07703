/*
 * Carries the next step of the account-opening flow as a node string and the card number it
 * applies to, both protostuff fields, with value equality over the two.
 */
package com.nearme.wallet.domain.rsp.flow;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Where the account opening flow goes next (node "1" or "2") and the card it is for.
 */
public class AccountOpenFlowRsp implements Serializable {
    /**
     * A literal check such as "1".equals(getNode()) returns false for a null node instead of
     * throwing. Reversing it would throw NullPointerException.
     */
    @Tag(1)
    private String node;
    @Tag(2)
    private String cardNo;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountOpenFlowRsp)) {
            return false;
        }
        AccountOpenFlowRsp that = (AccountOpenFlowRsp) o;
        return Objects.equals(node, that.node) && Objects.equals(cardNo, that.cardNo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, cardNo);
    }

    @Override
    public String toString() {
        // cardNo appears in full in this text.
        return "AccountOpenFlowRsp{" + "node=" + node + ", " + "cardNo=" + cardNo + "}";
    }
}
