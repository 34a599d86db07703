/*
 * One order row as a protostuff message: order number, creation time and pay channel as strings, a
 * boxed amount, a status, and two Boolean flags.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * An order row of a physical card; title and line mark the synthetic month header and divider rows.
 */
public class ListOrderVo {
    @Tag(1)
    private String orderNo;
    @Tag(2)
    private String createTime;
    @Tag(3)
    private String payChannel;
    @Tag(4)
    private Integer orderAmount;
    @Tag(5)
    private String orderStatus;
    /**
     * Starts as FALSE, so a row made with the default constructor is an ordinary order row rather
     * than null; setTitle(null) can still store null, so Boolean.TRUE.equals(getTitle()) avoids an
     * unboxing error.
     */
    @Tag(6)
    private Boolean title = Boolean.FALSE;
    /**
     * Same FALSE default as title; the two flags are independent, and nothing here stops both from
     * being true at once.
     */
    @Tag(7)
    private Boolean line = Boolean.FALSE;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Boolean getTitle() {
        return title;
    }

    public void setTitle(Boolean title) {
        this.title = title;
    }

    public Boolean getLine() {
        return line;
    }

    public void setLine(Boolean line) {
        this.line = line;
    }
}
