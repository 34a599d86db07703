/*
 * Carries a card enrollment request as fourteen string fields, each bound to a protostuff tag
 * number from 1 to 14, with plain getters and setters for most of them. Two fields, deviceName and
 * fullDeviceNumber, are stored AES-encrypted: their setters encrypt with a key from
 * DeviceIdUtils.getShortDeviceHash() and their getters decrypt with that same key. A value read
 * back through the getter therefore matches the value that was set only while the key stays the
 * same, and any failure in either direction falls back to the unconverted string.
 */
package com.nearme.wallet.qp.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class ThirdPartnerCardEnrollReqVo {

    /**
     * Tag numbers identify each field in the protostuff encoding, so changing or reusing a number
     * makes previously encoded data land in the wrong field; a new field needs a fresh number,
     * here 15 or higher.
     */
    @Tag(value = 1)
    private String cplc;

    @Tag(value = 2)
    private String cardInfo;

    @Tag(value = 3)
    private String cardType;

    /**
     * Stored and returned in plain form; only toString hides it.
     */
    @Tag(value = 4)
    private String pinOrCvn2;

    @Tag(value = 5)
    private String tncStatus;

    @Tag(value = 6)
    private String virtualCardNo;

    /**
     * Holds the encrypted text rather than the name given to the setter, so code that reads this
     * field directly, such as toString, sees ciphertext.
     */
    @Tag(value = 7)
    private String deviceName;

    @Tag(value = 8)
    private String extensiveDeviceLocation;

    @Tag(value = 9)
    private String captureMethod;

    @Tag(value = 10)
    private String deviceNumber;

    /**
     * Like deviceName, this field holds whatever text its setter produced, normally the encrypted
     * form.
     */
    @Tag(value = 11)
    private String fullDeviceNumber;

    @Tag(value = 12)
    private String deviceSIMNumber;

    @Tag(value = 13)
    private String issuerId;

    @Tag(value = 14)
    private String phoneNumberScore;

    private static final long serialVersionUID = -3929507637905185023L;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPinOrCvn2() {
        return pinOrCvn2;
    }

    public void setPinOrCvn2(String pinOrCvn2) {
        this.pinOrCvn2 = pinOrCvn2;
    }

    public String getTncStatus() {
        return tncStatus;
    }

    public void setTncStatus(String tncStatus) {
        this.tncStatus = tncStatus;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    /**
     * Decrypts on every call, recomputing the key each time. If decryption throws, for example
     * because a failed setter stored plain text, the stored string is returned unchanged, so
     * callers get a string either way and cannot tell which path ran.
     */
    public String getDeviceName() {
        try {
            return AesUtils.decrypt(deviceName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return deviceName;
        }
    }

    /**
     * Encrypts before storing. If encryption throws, the plain value is stored instead, and the
     * getter's fallback later returns it as is.
     */
    public void setDeviceName(String deviceName) {
        try {
            this.deviceName = AesUtils.encrypt(deviceName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.deviceName = deviceName;
        }
    }

    public String getExtensiveDeviceLocation() {
        return extensiveDeviceLocation;
    }

    public void setExtensiveDeviceLocation(String extensiveDeviceLocation) {
        this.extensiveDeviceLocation = extensiveDeviceLocation;
    }

    public String getCaptureMethod() {
        return captureMethod;
    }

    public void setCaptureMethod(String captureMethod) {
        this.captureMethod = captureMethod;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * Same decrypt-or-return-raw pattern as getDeviceName, keyed by the same device hash.
     */
    public String getFullDeviceNumber() {
        try {
            return AesUtils.decrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return fullDeviceNumber;
        }
    }

    /**
     * Same encrypt-or-store-plain pattern as setDeviceName, so both encrypted fields depend on one
     * key source.
     */
    public void setFullDeviceNumber(String fullDeviceNumber) {
        try {
            this.fullDeviceNumber = AesUtils.encrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.fullDeviceNumber = fullDeviceNumber;
        }
    }

    public String getDeviceSIMNumber() {
        return deviceSIMNumber;
    }

    public void setDeviceSIMNumber(String deviceSIMNumber) {
        this.deviceSIMNumber = deviceSIMNumber;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getPhoneNumberScore() {
        return phoneNumberScore;
    }

    public void setPhoneNumberScore(String phoneNumberScore) {
        this.phoneNumberScore = phoneNumberScore;
    }

    /**
     * Prints the stored field values directly, except pinOrCvn2 which is masked, so deviceName and
     * fullDeviceNumber appear in their encrypted form.
     */
    @Override
    public String toString() {
        // A null PIN prints as bare null, while any other value, even an empty string, prints as
        // '***'; every other field is quoted, so a null string prints as 'null'.
        return "ThirdPartnerCardEnrollReqVo{" +
                "cplc='" + cplc + '\'' +
                ", cardInfo='" + cardInfo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", pinOrCvn2=" + (pinOrCvn2 == null ? "null" : "'***'") +
                ", tncStatus='" + tncStatus + '\'' +
                ", virtualCardNo='" + virtualCardNo + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", extensiveDeviceLocation='" + extensiveDeviceLocation + '\'' +
                ", captureMethod='" + captureMethod + '\'' +
                ", deviceNumber='" + deviceNumber + '\'' +
                ", fullDeviceNumber='" + fullDeviceNumber + '\'' +
                ", deviceSIMNumber='" + deviceSIMNumber + '\'' +
                ", issuerId='" + issuerId + '\'' +
                ", phoneNumberScore='" + phoneNumberScore + '\'' +
                '}';
    }
}
