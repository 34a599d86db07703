/*
 * One top-up record as a protostuff message of four fields: an order number, a boxed amount, and a
 * time and a status as strings.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A top-up record of a card; the amount is in fen.
 */
public class ListRechargeDTO {
    @Tag(1)
    private String orderNo;
    /**
     * Boxed, so null when not set; in fen, a value of 1000 stands for ten yuan.
     */
    @Tag(2)
    private Integer orderAmount;
    /**
     * Stored as text with no parsing or format check here.
     */
    @Tag(3)
    private String orderTime;
    @Tag(4)
    private String orderStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
