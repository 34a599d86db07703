/*
 * Protostuff-serialized label: an integer type, an integer amount and a display text.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Label shown on a top-up amount.
 */
public class TagVo {
    /**
     * Type and amount are boxed Integers, so each can be null when not sent, and unboxing either
     * into an int then throws NullPointerException.
     */
    @Tag(1)
    private Integer type;
    @Tag(2)
    private Integer amount;
    @Tag(3)
    private String text;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
