/*
 * Carries an identity-card OCR result as twelve protostuff-tagged fields. The card number, real
 * name and address are stored encrypted with AesUtils under the key from
 * DeviceIdUtils.getShortDeviceHash(). Their setters encrypt and their getters decrypt, and each
 * falls back to the raw value when the AES call throws. All other fields are plain values copied
 * in and out unchanged.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

/**
 * 身份证识别接口，返回参数对象
 */
public class OcrIdCardRspVO {
    /**
     * Holds ciphertext once set through setIdCardNo, so read it through getIdCardNo to get the
     * plain number.
     */
    @Tag(1)
    private String idCardNo;
    @Tag(2)
    private String realName;
    @Tag(3)
    private String idEffectDate;
    @Tag(4)
    private String idExpireDate;
    @Tag(5)
    private String address;
    @Tag(6)
    private String ethnic;
    @Tag(7)
    private String gender;
    @Tag(8)
    private String issuedBy;
    /**
     * Boxed Integer, so it stays null until set instead of defaulting to 0.
     */
    @Tag(9)
    private Integer completeness;
    /**
     * The birth date comes as three separate strings for year, month and day, and nothing here
     * combines or validates them.
     */
    @Tag(10)
    private String birthYear;
    @Tag(11)
    private String birthMonth;
    @Tag(12)
    private String birthDay;


    /**
     * Decrypts with the key from getShortDeviceHash(), the same key setIdCardNo encrypts with. If
     * decryption throws, the stored text is returned unchanged.
     */
    public String getIdCardNo() {
        try {
            return AesUtils.decrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return idCardNo;
        }
    }

    /**
     * 设置 idCardNo
     * @param idCardNo
     */
    public void setIdCardNo(String idCardNo) {
        // An encryption failure is swallowed and the plain value is stored instead, so the field
        // can hold either form. The getter copes by returning the stored text whenever decryption
        // throws.
        try {
            this.idCardNo = AesUtils.encrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.idCardNo = idCardNo;
        }
    }

    public String getRealName() {
        try {
            // Applies the same decrypt-or-return-raw pattern as getIdCardNo to the name.
            return AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return realName;
        }
    }

    /**
     * 设置 realName
     * @param realName
     */
    public void setRealName(String realName) {
        try {
            // Applies the same encrypt-or-store-raw pattern as setIdCardNo.
            this.realName = AesUtils.encrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.realName = realName;
        }
    }

    /**
     * Validity dates are plain strings, and no format is enforced here.
     */
    public String getIdEffectDate() {
        return idEffectDate;
    }

    /**
     * 设置 idEffectDate
     * @param idEffectDate
     */
    public void setIdEffectDate(String idEffectDate) {
        this.idEffectDate = idEffectDate;
    }

    public String getIdExpireDate() {
        return idExpireDate;
    }

    /**
     * 设置 idExpireDate
     * @param idExpireDate
     */
    public void setIdExpireDate(String idExpireDate) {
        this.idExpireDate = idExpireDate;
    }

    public String getAddress() {
        try {
            // The address uses the same encrypted storage as the card number and the name.
            return AesUtils.decrypt(address, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return address;
        }
    }

    /**
     * 设置 address
     * @param address
     */
    public void setAddress(String address) {
        try {
            this.address = AesUtils.encrypt(address, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.address = address;
        }
    }

    public String getEthnic() {
        return ethnic;
    }

    /**
     * 设置 ethnic
     * @param ethnic
     */
    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getGender() {
        return gender;
    }

    /**
     * 设置 gender
     * @param gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    /**
     * 设置 issuedBy
     * @param issuedBy
     */
    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public Integer getCompleteness() {
        return completeness;
    }

    /**
     * 设置 completeness
     * @param completeness
     */
    public void setCompleteness(Integer completeness) {
        this.completeness = completeness;
    }

    public String getBirthYear() {
        return birthYear;
    }

    /**
     * 设置 birthYear
     * @param birthYear
     */
    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    /**
     * 设置 birthMonth
     * @param birthMonth
     */
    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    /**
     * 设置 birthDay
     * @param birthDay
     */
    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so idCardNo, realName and address appear as
        // ciphertext when encryption succeeded.
        return "OcrIdCardRspVO{" + "idCardNo='" + idCardNo + '\'' + ", realName='" + realName + '\'' + ", idEffectDate='" + idEffectDate + '\''
                + ", idExpireDate='" + idExpireDate + '\'' + ", address='" + address + '\'' + ", ethnic='" + ethnic + '\'' + ", gender=" + gender + ", issuedBy='"
                + issuedBy + '\'' + ", completeness=" + completeness + ", birthYear='" + birthYear + '\'' + ", birthMonth='" + birthMonth + '\'' + ", birthDay='"
                + birthDay + '\'' + '}';
    }
}
