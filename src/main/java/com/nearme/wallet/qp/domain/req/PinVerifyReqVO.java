/*
 * Carries an encrypted PIN with the qrTokenId it applies to and an optional uniqueId. Protostuff
 * tags 1 to 3 cover the encoded form, and Serializable allows standard Java serialization as well.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class PinVerifyReqVO implements Serializable {

    /**
     * A fixed value keeps Java serialization compatible across builds while the fields keep their
     * shape. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7412730350556147977L;

    public PinVerifyReqVO() {
    }

    /**
     * uniqueId is not a constructor argument; it stays null until setUniqueId is called.
     */
    public PinVerifyReqVO(String encryptedPin, String qrTokenId) {
        this.encryptedPin = encryptedPin;
        this.qrTokenId = qrTokenId;
    }

    @Tag(value = 1)
    private String encryptedPin;
    @Tag(value = 2)
    private String qrTokenId;
    @Tag(value = 3)
    private String uniqueId;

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

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Prints all three fields as stored, encryptedPin included.
        return "PinVerifyReqVO{" +
                "encryptedPin='" + encryptedPin + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
