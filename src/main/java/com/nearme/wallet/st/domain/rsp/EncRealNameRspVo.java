/*
 * Carries name and idNo, keeping each field as AES ciphertext keyed by
 * DeviceIdUtils.getShortDeviceHash. The setters encrypt on the way in and the getters decrypt on
 * the way out. When either step throws, the warning is logged and the plain value is used instead,
 * so a field may hold either form.
 */
package com.nearme.wallet.st.domain.rsp;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class EncRealNameRspVo implements Serializable {
    private static final String TAG = "EncRealNameRspVo";
    @Tag(1)
    private String name;
    @Tag(2)
    private String idNo;

    /**
     * Assigns both fields directly without encrypting them. getName and getIdNo still try to
     * decrypt these values, and return them unchanged if decryption throws.
     */
    public EncRealNameRspVo(String name, String idNo, Boolean flag) {
        this.name = name;
        this.idNo = idNo;
    }

    /**
     * Decrypts with the current short device hash. Any exception is logged and the stored string
     * is returned as it is.
     */
    public String getName() {
        try {
            return AesUtils.decrypt(this.name, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            return this.name;
        }
    }

    /**
     * Encryption and decryption both fetch their key from getShortDeviceHash, so they must see the
     * same hash for a round trip to give back the original text.
     */
    public void setName(String name) {
        try {
            this.name = AesUtils.encrypt(name, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.name = name;
        }
    }

    public String getIdNo() {
        try {
            return AesUtils.decrypt(this.idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            return this.idNo;
        }
    }

    public void setIdNo(String idNo) {
        try {
            this.idNo = AesUtils.encrypt(idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.idNo = idNo;
        }
    }

    public EncRealNameRspVo() {
    }

    @Override
    public String toString() {
        // Prints the stored field contents, which are the encrypted forms when the setters
        // succeeded, not what the getters return.
        return "EncRealNameRspVo{name='" + this.name + '\'' + ", idNo='" + this.idNo + '\'' + '}';
    }
}
