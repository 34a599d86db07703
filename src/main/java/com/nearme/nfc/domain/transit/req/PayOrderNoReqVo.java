/*
 * Requests a pay order for a physical card top-up from the card's aid and number, the chosen pay
 * channel, the current balance and the recharge amount.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Creates a pay order for a physical card top-up.
 */
public class PayOrderNoReqVo {
    @Tag(1)
    private String aid;
    /**
     * balance and rechargeAmount are ints stored exactly as the caller sets them. Nothing here
     * checks that they are positive or relates one to the other.
     */
    @Tag(2)
    private int balance;
    @Tag(3)
    private String cardNo;
    @Tag(4)
    private String payChannel;
    @Tag(5)
    private int rechargeAmount;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }
}
