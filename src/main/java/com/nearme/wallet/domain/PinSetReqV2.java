/*
 * Request body for setting a PIN, holding setPinToken, the encrypted PIN, a stage, a unique id and
 * cplc as protostuff-tagged strings with getters and setters.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

public class PinSetReqV2 {
    /**
     * Tags 1 to 5 fix the wire field numbers; every field is a String and stays null until set.
     */
    @Tag(1) private String setPinToken;
    @Tag(2) private String encryptedPin;
    /** 设置状态 */
    @Tag(3) private String stage;

    @Tag(4) private String uniqueId;

    @Tag(5) private String cplc;

    public String getSetPinToken() {
        return setPinToken;
    }

    public void setSetPinToken(String setPinToken) {
        this.setPinToken = setPinToken;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
