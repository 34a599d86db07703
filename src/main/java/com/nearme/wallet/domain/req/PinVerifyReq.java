/*
 * PIN verification request holding the scene string, a PIN string and a flag for whether a token
 * is wanted for fingerprint key upload, under tags 1 to 3.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

/**
 *  验证支付密码 请求
 *
 */
public class PinVerifyReq {

    @Tag(1)
    private String source;// 需要验证pin的场景，必填
    @Tag(2)
    private String encryptedPin;// base64密码，必填
    /**
     * A primitive boolean, so an unset flag is sent or read as false, never null.
     */
    @Tag(3)
    private boolean needTokenForFingerKeyUpload;

    public PinVerifyReq() {
    }

    /**
     * Leaves needTokenForFingerKeyUpload at its default of false, so this matches the
     * three-argument form called with false.
     */
    public PinVerifyReq(String source, String encryptedPin) {
        this.source = source;
        this.encryptedPin = encryptedPin;
    }

    public PinVerifyReq(String source, String encryptedPin, boolean needTokenForFingerKeyUpload) {
        this.source = source;
        this.encryptedPin = encryptedPin;
        this.needTokenForFingerKeyUpload = needTokenForFingerKeyUpload;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public boolean isNeedTokenForFingerKeyUpload()
    {
        return this.needTokenForFingerKeyUpload;
    }

    public void setNeedTokenForFingerKeyUpload(boolean needTokenForFingerKeyUpload)
    {
        this.needTokenForFingerKeyUpload = needTokenForFingerKeyUpload;
    }
}
