/*
 * Holds a card-number check request whose card number is kept AES-encrypted with the key from
 * DeviceIdUtils.getShortDeviceHash(). The setter encrypts and the getter decrypts, so callers see
 * plaintext while the field, and any form serialized from it, holds ciphertext. Step and
 * virtualCardNo are stored as given.
 */
package com.nearme.wallet.st.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class CGBCardBinCheckEncReqVO implements Serializable {

    private static final long serialVersionUID = 6977830938144067904L;

    @Tag(1)
    private String cardNo;

    @Tag(2)
    private String step;

    @Tag(3)
    private String virtualCardNo;

    public String getCardNo() {
        try {
            // If decryption throws, the stored string is returned unchanged. For example, this
            // happens with a value kept in plain form because encryption in setCardNo failed.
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

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public interface Step {
        String INIT = "init";
        String PERCHASE = "purchase";
        String TOP_UP = "top_up";
        String WITHDRAW = "withdraw";
        String WEALTH = "wealth";
        String RP = "rp";
    }
}
