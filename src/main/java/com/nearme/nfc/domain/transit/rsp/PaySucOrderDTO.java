/*
 * One paid order as a protostuff message: order number, app code, aid and card number as strings,
 * then an order type and two amounts as primitive ints.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A paid order whose card operation is not finished.
 */
public class PaySucOrderDTO {
    @Tag(1)
    private String orderNo;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String aid;
    @Tag(4)
    private String cardNo;
    /**
     * Primitive int, so an unset type reads 0, which cannot be told apart from a real type code of
     * 0.
     */
    @Tag(5)
    private int orderType;
    /**
     * topupAmount and payAmount are kept apart and are not checked against each other; both are
     * primitives and read 0 when unset.
     */
    @Tag(6)
    private int topupAmount;
    @Tag(7)
    private int payAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(int topupAmount) {
        this.topupAmount = topupAmount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }
}
