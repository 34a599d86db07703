/*
 * Holds three string fields as a protostuff message under tags 1 to 3; the class does no
 * validation, so any field left unset stays null.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Applies for a community door card.
 */
public class ApplyQlCardReq {
    /**
     * Tags fix each field's identity in the serialized message; new fields need new numbers rather
     * than reused ones.
     */
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String data;
    @Tag(3)
    private String orderNo;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
