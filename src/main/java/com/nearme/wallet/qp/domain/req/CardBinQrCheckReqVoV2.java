/*
 * Carries a ciphered PAN unchanged and a card number that goes through AesUtils, keyed by
 * DeviceIdUtils.getShortDeviceHash(), on each set and get. Cipher failures here fall back
 * silently, with no warning logged.
 */
package com.nearme.wallet.qp.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class CardBinQrCheckReqVoV2 implements Serializable {


    @Tag(1)
    private String cipheredPan;


    // held encrypted; falls back to the raw value when the cipher fails
    @Tag(2)
    private String cardNo;

    public String getCipheredPan() {
        return cipheredPan;
    }

    public void setCipheredPan(String cipheredPan) {
        this.cipheredPan = cipheredPan;
    }

    /**
     * If decrypt throws, the stored value is returned unchanged, so a raw value kept by a failed
     * encrypt comes back raw whenever decrypting it throws.
     */
    public String getCardNo() {
        try {
            return AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return cardNo;
        }
    }

    public void setCardNo(String cardNo) {
        try {
            this.cardNo = AesUtils.encrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.cardNo = cardNo;
        }
    }

    /**
     * Prints the stored cardNo, normally cipher text, without decrypting it.
     */
    @Override
    public String toString() {
        return "CardBinQrCheckReqVoV2{" +
                "cipheredPan='" + cipheredPan + '\'' +
                ", cardNo='" + cardNo + '\'' +
                '}';
    }
}
