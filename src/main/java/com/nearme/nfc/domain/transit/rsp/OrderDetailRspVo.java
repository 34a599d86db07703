/*
 * One top-up order's detail as a protostuff message of seven fields: an order number, a status,
 * two boxed amounts, a pay channel, a creation time as text and a payee.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Order detail of a physical card top-up. Amounts are in fen.
 */
public class OrderDetailRspVo {
    @Tag(1)
    private String orderNo;
    @Tag(2)
    private String orderStatus;
    /**
     * orderAmount and payAmount are separate values that nothing here relates, so any difference
     * between them is passed through exactly as set.
     */
    @Tag(3)
    private Integer orderAmount;
    /**
     * Boxed like orderAmount, so both read null when unset and need a check before unboxing.
     */
    @Tag(4)
    private Integer payAmount;
    @Tag(5)
    private String payChannel;
    /**
     * Kept as a string, with no date format enforced here.
     */
    @Tag(6)
    private String orderCreateTime;
    @Tag(7)
    private String payee;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Integer getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Integer payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }
}
