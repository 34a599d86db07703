/*
 * Carries maskedMobile and countryCallingCode as plain text, plus mobile, which is kept as AES
 * ciphertext keyed by DeviceIdUtils.getShortDeviceHash. setMobile encrypts and getMobile decrypts.
 * Either step falls back to the unchanged string after logging a warning, so the field may hold
 * plain or encrypted text.
 */
package com.nearme.wallet.st.domain.rsp;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class PrefillMobileRspVO implements Serializable {
    private static final String TAG = "PrefillMobileRspVO";
    @Tag(2)
    private String countryCallingCode;
    @Tag(1)
    private String maskedMobile;
    @Tag(3)
    private String mobile;

    public String getMaskedMobile() {
        return this.maskedMobile;
    }

    public void setMaskedMobile(String maskedMobile) {
        this.maskedMobile = maskedMobile;
    }

    public String getCountryCallingCode() {
        return this.countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    /**
     * If decryption throws, for example because the stored value was never encrypted, the raw
     * field is returned.
     */
    public String getMobile() {
        try {
            return AesUtils.decrypt(this.mobile, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            return this.mobile;
        }
    }

    /**
     * Encryption and decryption both fetch the same device hash as their key, so a round trip
     * returns the original number only if that hash is unchanged.
     */
    public void setMobile(String mobile) {
        try {
            this.mobile = AesUtils.encrypt(mobile, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.mobile = mobile;
        }
    }

    @Override
    public String toString() {
        // Prints mobile as stored, which is the encrypted form after a successful setMobile, not
        // the value that getMobile returns.
        return "PrefillMobileRspVO{maskedMobile='" + this.maskedMobile + '\'' + ", countryCallingCode='" + this.countryCallingCode + '\'' + ", mobile='" + this.mobile + '\'' + '}';
    }
}
