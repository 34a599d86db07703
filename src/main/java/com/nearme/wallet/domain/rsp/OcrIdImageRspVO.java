/*
 * Carries an identity-card OCR result plus a side field for the recognised card face, and is
 * Serializable as well as protostuff-tagged. The card number, real name and address are decrypted
 * on read with AesUtils under the key from DeviceIdUtils.getShortDeviceHash(). If decryption
 * throws, the stored text is returned instead. This class offers getters only for those three
 * fields, while the remaining fields are plain get/set pairs.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * OCR结果对象
 */
public class OcrIdImageRspVO implements Serializable{

    /**
     * 身份证号
     */
    @Tag(1)
    private String idCardNo;

    /**
     * 真实姓名
     */
    @Tag(2)
    private String realName;

    /**
     * 身份证生效日期
     */
    @Tag(3)
    private String idEffectDate;

    /**
     * 身份证过期日期
     */
    @Tag(4)
    private String idExpireDate;

    /**
     * 地址
     */
    @Tag(5)
    private String address;

    /**
     * 身份证民族
     */
    @Tag(6)
    private String ethnic;

    /**
     * 性别
     */
    @Tag(7)
    private String gender;

    /**
     * 身份证签发机关
     */
    @Tag(8)
    private String issuedBy;

    /**
     * 身份证照片完整度
     */
    @Tag(9)
    private Integer completeness;

    /**
     * 身份证出生年
     */
    @Tag(10)
    private String birthYear;

    /**
     * 身份证出生月
     */
    @Tag(11)
    private String birthMonth;

    /**
     * 身份证出生日
     */
    @Tag(12)
    private String birthDay;

    /**
     * 识别的身份证卡面
     */
    @Tag(13)
    private Integer side;


    /**
     * Decrypts the stored card number with the key from getShortDeviceHash(). If the call throws,
     * the stored text is returned unchanged, so a plaintext value still reads back.
     */
    public String getIdCardNo() {
        try {
            return AesUtils.decrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return idCardNo;
        }
    }


    /**
     * Uses the same decrypt-or-return-raw pattern for the name, and this class has no matching
     * setter for it.
     */
    public String getRealName() {
        try {
            return AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return realName;
        }
    }

    /**
     * Dates stay plain strings, and no format is checked here.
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

    /**
     * The address is decrypted the same way as the card number and the name.
     */
    public String getAddress() {
        try {
            return AesUtils.decrypt(address, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return address;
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

    /**
     * Boxed Integer, so null means unset rather than 0.
     */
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

    /**
     * Birth year, month and day are kept as three separate strings and are never combined here.
     */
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

    /**
     * Boxed Integer for the recognised card face, null until set. This class defines and checks no
     * particular values for it.
     */
    public Integer getSide() {
        return side;
    }

    /**
     * 设置 side
     * @param side
     */
    public void setSide(Integer side) {
        this.side = side;
    }

    @Override
    public String toString() {
        // Prints stored values directly, so the three decrypt-on-read fields appear in their
        // stored form rather than decrypted.
        return "OcrIdImageRspVO{" + "idCardNo='" + idCardNo + '\'' + ", realName='" + realName + '\'' + ", idEffectDate='" + idEffectDate + '\''
                        + ", idExpireDate='" + idExpireDate + '\'' + ", address='" + address + '\'' + ", ethnic='" + ethnic + '\'' + ", gender='" + gender + '\''
                        + ", issuedBy='" + issuedBy + '\'' + ", completeness=" + completeness + ", birthYear='" + birthYear + '\'' + ", birthMonth='" + birthMonth + '\''
                        + ", birthDay='" + birthDay + '\'' + ", side=" + side + '}';
    }
}
