/*
 * A PIN set request holding the encrypted PIN, a QR token id, a PIN set token and a unique id as
 * protostuff-tagged strings; unlike PinSetReqV2 it also implements Serializable.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class PinSetReqVO implements Serializable {
    private static final long serialVersionUID = -3624798857445123327L;

    /** PIN */
    @Tag(1) private String encryptedPin;
    /**
     * Tags 1 to 4 are the wire field numbers and must stay stable.
     */
    @Tag(2) private String qrTokenId;
    @Tag(3) private String pinSetToken;

    @Tag(4) private String uniqueId;

    public PinSetReqVO() {
    }

    /**
     * Sets only encryptedPin and qrTokenId; pinSetToken and uniqueId stay null until their setters
     * are called.
     */
    public PinSetReqVO(String encryptedPin, String qrTokenId) {
        this.encryptedPin = encryptedPin;
        this.qrTokenId = qrTokenId;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getPinSetToken() {
        return pinSetToken;
    }

    public void setPinSetToken(String pinSetToken) {
        this.pinSetToken = pinSetToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null field prints as 'null' and cannot be told
        // apart from the text null.
        return "PinSetReqVO{"
                + "encryptedPin='" + encryptedPin + '\''
                + ", qrTokenId='" + qrTokenId + '\''
                + ", pinSetToken='" + pinSetToken + '\''
                + ", uniqueId='" + uniqueId + '\''
                + '}';
    }
}
