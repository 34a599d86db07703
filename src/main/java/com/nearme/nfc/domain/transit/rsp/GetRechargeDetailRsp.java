/*
 * Describes one order as a protostuff message of eighteen tagged fields: identifiers, status and
 * type, a pay channel, several amounts, times as text and invoice data. The amount fields mix
 * types: actualCardTopupAmount and orderRealAmount are primitive int and read 0 when unset, while
 * the other amount fields are Integer and read null, so those need a null check before arithmetic.
 * Nothing here checks that the amounts add up; each is stored exactly as set.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Detail of one top-up / issue order. Amounts are in fen.
 */
public class GetRechargeDetailRsp {
    @Tag(1)
    private String orderNo;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String orderStatus;
    /**
     * An Integer code whose values are not interpreted anywhere in this class.
     */
    @Tag(4)
    private Integer orderType;
    @Tag(5)
    private String paymentChannel;
    @Tag(6)
    private String serviceTel;
    /**
     * Primitive, so it reads 0 both when unset and when the top-up really is zero; this field
     * alone cannot tell the two apart.
     */
    @Tag(7)
    private int actualCardTopupAmount;
    /**
     * Not derived from openCardAmount and topupAmount here; it is stored as set and may be null on
     * its own.
     */
    @Tag(8)
    private Integer openCardFeePlusTopupAmount;
    @Tag(9)
    private Integer openCardAmount;
    @Tag(10)
    private Integer topupAmount;
    @Tag(11)
    private Integer orderAmount;
    /**
     * Primitive like actualCardTopupAmount and unlike orderAmount, so an absent value reads 0
     * rather than null.
     */
    @Tag(12)
    private int orderRealAmount;
    @Tag(13)
    private Integer experienceGoldAmount;
    @Tag(14)
    private String productName;
    /**
     * Times are kept as strings with no parsing or format check, so sorting or comparing them
     * depends on the sender's format.
     */
    @Tag(15)
    private String orderTime;
    @Tag(16)
    private String updateTime;
    @Tag(17)
    private String invoiceAuthCode;
    @Tag(18)
    private String payee;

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public int getActualCardTopupAmount() {
        return actualCardTopupAmount;
    }

    public void setActualCardTopupAmount(int actualCardTopupAmount) {
        this.actualCardTopupAmount = actualCardTopupAmount;
    }

    public Integer getOpenCardFeePlusTopupAmount() {
        return openCardFeePlusTopupAmount;
    }

    public void setOpenCardFeePlusTopupAmount(Integer openCardFeePlusTopupAmount) {
        this.openCardFeePlusTopupAmount = openCardFeePlusTopupAmount;
    }

    public Integer getOpenCardAmount() {
        return openCardAmount;
    }

    public void setOpenCardAmount(Integer openCardAmount) {
        this.openCardAmount = openCardAmount;
    }

    public Integer getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(Integer topupAmount) {
        this.topupAmount = topupAmount;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getOrderRealAmount() {
        return orderRealAmount;
    }

    public void setOrderRealAmount(int orderRealAmount) {
        this.orderRealAmount = orderRealAmount;
    }

    public Integer getExperienceGoldAmount() {
        return experienceGoldAmount;
    }

    public void setExperienceGoldAmount(Integer experienceGoldAmount) {
        this.experienceGoldAmount = experienceGoldAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getInvoiceAuthCode() {
        return invoiceAuthCode;
    }

    public void setInvoiceAuthCode(String invoiceAuthCode) {
        this.invoiceAuthCode = invoiceAuthCode;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }
}
