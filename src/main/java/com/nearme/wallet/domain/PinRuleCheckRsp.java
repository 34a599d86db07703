/*
 * Holds a protostuff-tagged boolean and message, with value equality over both.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Whether a new payment password meets the rules, with the message when it does not.
 */
public class PinRuleCheckRsp implements Serializable {
    /**
     * A primitive, so a new object starts with false until setAvailable or the decoder sets it.
     */
    @Tag(1)
    private boolean available;
    @Tag(2)
    private String msg;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PinRuleCheckRsp)) {
            return false;
        }
        PinRuleCheckRsp that = (PinRuleCheckRsp) o;
        return available == that.available && Objects.equals(msg, that.msg);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the boolean; for available true and msg null it gives 31 * (31 +
        // 1231) + 0 = 39122.
        return Objects.hash(available, msg);
    }

    @Override
    public String toString() {
        return "PinRuleCheckRsp{" + "available=" + available + ", " + "msg=" + msg + "}";
    }
}
