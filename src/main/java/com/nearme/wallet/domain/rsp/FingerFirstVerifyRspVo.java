/*
 * Carries two byte arrays, an encrypted value and a signature, tagged 1 and 2 for protostuff.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.Arrays;

/**
 * @Description: Finger First Verify Response
 */
public class FingerFirstVerifyRspVo {
    @Tag(1)
    private byte[] encNance;//encrypted nonce
    @Tag(2)
    private byte[] sign;//signature

    /**
     * The getters and setters hand over the array references themselves, so changes to an array
     * after setting or getting it show in this object.
     */
    public byte[] getEncNance() {
        return encNance;
    }

    public void setEncNance(byte[] encNance) {
        this.encNance = encNance;
    }

    public byte[] getSign() {
        return sign;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed number in brackets, or null for a missing
        // array, instead of an array identity.
        return "FingerFirstVerifyRspVo{" +
                "encNance=" + Arrays.toString(encNance) +
                ", sign=" + Arrays.toString(sign) +
                '}';
    }
}
