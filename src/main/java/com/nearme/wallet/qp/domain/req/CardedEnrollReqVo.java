/*
 * Carries the fields of a card enrollment request, each numbered with a protostuff @Tag. Most
 * accessors read and write their field directly. The exceptions are deviceNumber, fullDeviceNumber
 * and mobileNo. Their setters run AesUtils.encrypt with DeviceIdUtils.getShortDeviceHash() as the
 * key, and their getters run the matching decrypt with the same key. A setter-then-getter round
 * trip returns the plain value as long as the hash is the same at both calls. If either step
 * throws, the value passes through unchanged, so these fields may hold plain text.
 */
package com.nearme.wallet.qp.domain.req;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class CardedEnrollReqVo {

    /**
     * Tag numbers fix each field's position in the protostuff encoding. They must stay unique in
     * the class and keep their values, or data encoded under the old numbers decodes into the
     * wrong fields.
     */
    @Tag(value = 1)
    private String cplc;
    @Tag(value = 2)
    private String cardInfo;
    @Tag(value = 3)
    private String cardType;
    /**
     * Kept exactly as given; it is neither encrypted nor altered here, only masked when toString
     * prints it.
     */
    @Tag(value = 4)
    private String pinOrCvn2;
    @Tag(value = 5)
    private String tncStatus;
    @Tag(value = 6)
    private String virtualCardNo;
    @Tag(value = 7)
    private String deviceName;
    @Tag(value = 8)
    private String extensiveDeviceLocation;

    @Tag(value = 9)
    private String captureMethod;

    /**
     * After setDeviceNumber succeeds this holds the encrypted form, so reading the field directly,
     * as toString does, gives ciphertext rather than the number.
     */
    @Tag(value = 10)
    private String deviceNumber;
    @Tag(value = 11)
    private String fullDeviceNumber;

    /**
     * Stored and returned as given, unlike deviceNumber, fullDeviceNumber and mobileNo around it.
     */
    @Tag(value = 12)
    private String deviceSIMNumber;
    @Tag(value = 13)
    private String mobileNo;

    // 银行ID
    @Tag(value = 14)
    private String issuerId;

    /**
     * A plain string with no parsing or range check here.
     */
    @Tag(value = 15)
    private String phoneNumberScore;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    /**
     * Decrypts with the device hash current at this call. If decryption throws, the stored value
     * is returned as is, for example the plain text kept after a failed encryption. For a null
     * field the result depends on what AesUtils.decrypt does with null: if it throws, null comes
     * back.
     */
    public String getDeviceNumber() {
        try {
            return AesUtils.decrypt(deviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return deviceNumber;
    }

    /**
     * Stores the value encrypted with the short device hash. If encryption throws, the plain value
     * is kept and only the failure is logged.
     */
    public void setDeviceNumber(String deviceNumber) {
        try {
            // The key is fetched at call time. The getter must see the same hash, or its decrypt
            // cannot recover the value and it falls back to returning the ciphertext.
            this.deviceNumber = AesUtils.encrypt(deviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.deviceNumber = deviceNumber;
            LogUtil.w("error: deviceNumber encryption failed");
        }
    }

    /**
     * Same decrypt-or-fall-back path as getDeviceNumber, applied to fullDeviceNumber.
     */
    public String getFullDeviceNumber() {
        try {
            return AesUtils.decrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return fullDeviceNumber;
    }

    /**
     * Same encrypt-or-keep-plain path as setDeviceNumber. On failure the plain value stays, and
     * the warning names only the field, not its value.
     */
    public void setFullDeviceNumber(String fullDeviceNumber) {
        try {
            this.fullDeviceNumber = AesUtils.encrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.fullDeviceNumber = fullDeviceNumber;
            LogUtil.w("error: fullDeviceNumber encryption failed");
        }
    }

    public String getDeviceSIMNumber() {
        return deviceSIMNumber;
    }

    public void setDeviceSIMNumber(String deviceSIMNumber) {
        this.deviceSIMNumber = deviceSIMNumber;
    }

    /**
     * Same decrypt-or-fall-back path as getDeviceNumber, applied to mobileNo.
     */
    public String getMobileNo() {
        try {
            return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return mobileNo;
    }

    /**
     * Same encrypt-or-keep-plain path as setDeviceNumber. A failure leaves the number unencrypted
     * in the field and logs only the field name.
     */
    public void setMobileNo(String mobileNo) {
        try {
            this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.mobileNo = mobileNo;
            LogUtil.w("error: mobileNo encryption failed");
        }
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
     * Prints the raw fields except pinOrCvn2, which is masked, so deviceNumber, fullDeviceNumber and
     * mobileNo show in their stored form, which is encrypted unless encryption failed when they
     * were set.
     */
    @Override
    public String toString() {
        return "CardedEnrollReqVo{" +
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
                ", mobileNo='" + mobileNo + '\'' +
                ", issuerId='" + issuerId + '\'' +
                ", phoneNumberScore='" + phoneNumberScore + '\'' +
                '}';
    }
}
