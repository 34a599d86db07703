/*
 * Holds three protostuff-tagged Strings, cardInfo, cvn2 and pin, with equality and hashing over
 * all three.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Bank card data ciphered by the TSM: card info, CVN2 and PIN.
 */
public class ChipheredCardInfo implements Serializable {
    /**
     * The strings are stored and returned exactly as set; this class neither ciphers nor deciphers
     * them.
     */
    @Tag(1)
    private String cardInfo;
    @Tag(2)
    private String cvn2;
    @Tag(3)
    private String pin;

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCvn2() {
        return cvn2;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChipheredCardInfo)) {
            return false;
        }
        ChipheredCardInfo that = (ChipheredCardInfo) o;
        // Equal only when all three strings match, where two nulls count as a match.
        return Objects.equals(cardInfo, that.cardInfo) && Objects.equals(cvn2, that.cvn2) && Objects.equals(pin, that.pin);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects give equal hashes.
        return Objects.hash(cardInfo, cvn2, pin);
    }

    @Override
    public String toString() {
        return "ChipheredCardInfo{" + "cardInfo=" + cardInfo + ", " + "cvn2=" + cvn2 + ", " + "pin=" + pin + "}";
    }
}
