/*
 * Serializable request carrying one PIN string under the name encryptedPin; the class itself
 * applies no encryption, and tag 0x01 is field number 1.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 设置支付密码
 *
 */

public class PinSetReq implements Serializable {

    private static final long serialVersionUID = 2752927177752891648L;

    @Tag(0x01)
    private String encryptedPin;

    public PinSetReq() {
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }
}
