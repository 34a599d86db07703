/*
 * Holds the result of adding a card as six string fields tagged 1 to 6 for protostuff. It also
 * carries two error-code constants that callers can compare against a response code, and it is
 * Serializable with a fixed version id.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class AddCardRspVo implements Serializable {

    /**
     * Has the same digits as ERROR_CODE_IDENTIFY_OCCUPATION but without its two leading zeros, so
     * a code can be matched in either form.
     */
    public final static String ERROR_CODE_IDENTIFY_OCCUPATION_OPT = "113111";
    public final static String ERROR_CODE_IDENTIFY_OCCUPATION = "00113111";
    /**
     * Fixed so that Java-serialized instances still match this class after edits that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Protostuff tag numbers; each number must stay with its field, or encoded responses decode
     * into the wrong field.
     */
    @Tag(value = 1)
    private String qrToken;

    @Tag(value = 2)
    private String qrTokenId;

    @Tag(value = 3)
    private String cardReferenceId;

    @Tag(value = 4)
    private String lastDigits;

    @Tag(value = 5)
    private String pinSetToken;

    @Tag(value = 6)
    private String uniqueId;


    public String getQrToken() {
        return qrToken;
    }

    public void setQrToken(String qrToken) {
        this.qrToken = qrToken;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getCardReferenceId() {
        return cardReferenceId;
    }

    public void setCardReferenceId(String cardReferenceId) {
        this.cardReferenceId = cardReferenceId;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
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
        // Prints all six fields as stored, without masking; a null field shows as 'null' inside
        // quotes.
        return "AddCardRspVo{" +
                "qrToken='" + qrToken + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", cardReferenceId='" + cardReferenceId + '\'' +
                ", lastDigits='" + lastDigits + '\'' +
                ", pinSetToken='" + pinSetToken + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
