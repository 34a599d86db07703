/*
 * Holds three protostuff-tagged byte arrays, encKey, encData and sign, with a constructor that
 * sets all three in tag order.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * First step of fingerprint pay verification.
 */
public class FingerFirstVerifyReqVo implements Serializable {
    /**
     * Stored and returned by reference, as are encData and sign, so an array the caller changes
     * after a set call changes what this object holds.
     */
    @Tag(1)
    private byte[] encKey;
    @Tag(2)
    private byte[] encData;
    @Tag(3)
    private byte[] sign;


    /**
     * Leaves all three arrays null until they are set.
     */
    public FingerFirstVerifyReqVo() {
    }

    public FingerFirstVerifyReqVo(byte[] encKey, byte[] encData, byte[] sign) {
        this.encKey = encKey;
        this.encData = encData;
        this.sign = sign;
    }

    public byte[] getEncKey() {
        return encKey;
    }

    public void setEncKey(byte[] encKey) {
        this.encKey = encKey;
    }

    public byte[] getEncData() {
        return encData;
    }

    public void setEncData(byte[] encData) {
        this.encData = encData;
    }

    public byte[] getSign() {
        return sign;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FingerFirstVerifyReqVo)) {
            return false;
        }
        FingerFirstVerifyReqVo that = (FingerFirstVerifyReqVo) o;
        return Objects.equals(encKey, that.encKey) && Objects.equals(encData, that.encData) && Objects.equals(sign, that.sign);
    }

    @Override
    public int hashCode() {
        return Objects.hash(encKey, encData, sign);
    }

    @Override
    public String toString() {
        return "FingerFirstVerifyReqVo{" + "encKey=" + encKey + ", " + "encData=" + encData + ", " + "sign=" + sign + "}";
    }
}
