/*
 * Holds the aid, card number, order number and balance that open a physical card top-up, as four
 * tagged protostuff fields.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * First script request of a physical card top-up.
 */
public class EntityInitRequestReqVo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardNo;
    @Tag(3)
    private String orderNo;
    /**
     * An int that defaults to 0, so an unset balance cannot be told apart from a zero balance.
     * This class does not fix the unit.
     */
    @Tag(4)
    private int balance;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
