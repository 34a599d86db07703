/*
 * Carries a QR-card request of seventeen tagged string fields. Six of them (deviceNumber,
 * fullDeviceNumber, mobileNo, realName, bankCardNo and idNo) pass through AesUtils in their
 * accessors, using the key from DeviceIdUtils.getShortDeviceHash(). That key is fetched anew at
 * every call, so a stored value reads back as plaintext only when the call yields the same key
 * that was used when it was set. All other fields are stored and returned unchanged, and toString
 * reads the fields directly instead of going through the getters.
 */
package com.nearme.wallet.qp.domain.req;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

/**
 * Sensitive fields are held encrypted; setters encrypt and getters decrypt,
 * falling back to the raw value when the cipher fails.
 */
public class AddQrCardReqVO {

    /**
     * Log tag for the warnings written when a cipher call throws; being static, it is not part of
     * any instance's state.
     */
    private static final String TAG = "AddQrCardReqVO";

    @Tag(1)
    private String cardInfo;

    @Tag(2)
    private String cvn2;

    @Tag(3)
    private String tncStatus;

    @Tag(5)
    private String deviceName;

    @Tag(6)
    private String extensiveDeviceLocation;

    @Tag(7)
    private String captureMethod;

    /**
     * Holds what setDeviceNumber stored, which is the cipher text or the raw value if encryption
     * threw. Reading the field directly, as toString does, gives that stored form.
     */
    @Tag(8)
    private String deviceNumber;

    @Tag(9)
    private String fullDeviceNumber;

    @Tag(10)
    private String deviceSIMNumber;

    @Tag(11)
    private String mobileNo;

    @Tag(12)
    private String issuerId;

    @Tag(13)
    private String cardType;

    /**
     * Like deviceNumber, the realName, bankCardNo and idNo fields hold whatever their setters
     * stored, normally cipher text.
     */
    @Tag(14)
    private String realName;

    @Tag(15)
    private String bankCardNo;

    @Tag(16)
    private String idNo;

    /**
     * phoneNumberScore has the highest tag, 17, and is stored and returned unchanged.
     */
    @Tag(17)
    private String phoneNumberScore;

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

    public String getTncStatus() {
        return tncStatus;
    }

    public void setTncStatus(String tncStatus) {
        this.tncStatus = tncStatus;
    }

    /**
     * virtualCardNo takes tag 4, filling the gap between tncStatus (3) and deviceName (5). It is
     * declared here among the accessors, and only its tag number fixes its place in the serialized
     * form.
     */
    @Tag(4)
    private String virtualCardNo;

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
     * Decrypts on every read. If AesUtils throws, the exception text is logged as a warning and
     * the stored value is returned as is, so a value the setter stored raw comes back raw whenever
     * decrypting it throws. Callers cannot tell which path produced the result.
     */
    public String getDeviceNumber() {
        try {
            return AesUtils.decrypt(deviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return deviceNumber;
    }

    /**
     * Encrypts before storing. On any exception it logs a warning and stores the argument
     * unencrypted, so the field may hold either form.
     */
    public void setDeviceNumber(String deviceNumber) {
        try {
            this.deviceNumber = AesUtils.encrypt(deviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.deviceNumber = deviceNumber;
        }
    }

    /**
     * Uses the same decrypt-or-fallback read as getDeviceNumber, applied to fullDeviceNumber.
     */
    public String getFullDeviceNumber() {
        try {
            return AesUtils.decrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return fullDeviceNumber;
    }

    public void setFullDeviceNumber(String fullDeviceNumber) {
        try {
            this.fullDeviceNumber = AesUtils.encrypt(fullDeviceNumber, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.fullDeviceNumber = fullDeviceNumber;
        }
    }

    /**
     * deviceSIMNumber has no cipher step, unlike the two device-number fields next to it.
     */
    public String getDeviceSIMNumber() {
        return deviceSIMNumber;
    }

    public void setDeviceSIMNumber(String deviceSIMNumber) {
        this.deviceSIMNumber = deviceSIMNumber;
    }


    /**
     * mobileNo, realName, bankCardNo and idNo all follow the same read and write pattern as
     * deviceNumber. A change to the cipher call or to the key source has to be made in each of the
     * twelve cipher-handled accessors alike.
     */
    public String getMobileNo() {
        try {
            return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        try {
            this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.mobileNo = mobileNo;
        }
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRealName() {
        try {
            return AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return realName;
    }

    public void setRealName(String realName) {
        try {
            this.realName = AesUtils.encrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.realName = realName;
        }
    }

    public String getBankCardNo() {
        try {
            return AesUtils.decrypt(bankCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        try {
            this.bankCardNo = AesUtils.encrypt(bankCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.bankCardNo = bankCardNo;
        }
    }

    public String getIdNo() {
        try {
            return AesUtils.decrypt(idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
        return idNo;
    }

    public void setIdNo(String idNo) {
        try {
            this.idNo = AesUtils.encrypt(idNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            this.idNo = idNo;
        }
    }


    /**
     * Concatenates the raw field contents without calling the getters. The six cipher-handled
     * fields therefore appear as stored (cipher text, or the raw value where encryption fell
     * back), no decrypt or key lookup happens here, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AddQrCardReqVO{" +
                "cardInfo='" + cardInfo + '\'' +
                ", cvn2='" + cvn2 + '\'' +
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
                ", cardType='" + cardType + '\'' +
                ", realName='" + realName + '\'' +
                ", bankCardNo='" + bankCardNo + '\'' +
                ", idNo='" + idNo + '\'' +
                ", phoneNumberScore='" + phoneNumberScore + '\'' +
                '}';
    }

    public String getPhoneNumberScore() {
        return phoneNumberScore;
    }

    public void setPhoneNumberScore(String phoneNumberScore) {
        this.phoneNumberScore = phoneNumberScore;
    }

}
