/*
 * Request for checking a PIN against the rules, carrying only the encrypted PIN under protostuff
 * tag 1, set through the constructor alone.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class PinRuleCheckReq implements Serializable {

    private static final long serialVersionUID = 2069023431702228440L;

    @Tag(1) private String encryptedPin;

    public PinRuleCheckReq() {
    }

    public PinRuleCheckReq(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }
}
