/*
 * Carries an account-opening request built from an identity document. Document number, address,
 * ethnic group and real name are AES-encrypted on set and decrypted on get, using the key from
 * DeviceIdUtils.getShortDeviceHash(). Dates, images, their types, the unique id and the issuing
 * authority are stored as given. Java serialization and protostuff both read the fields directly,
 * so the four encrypted values leave the object as ciphertext.
 */
package com.nearme.wallet.st.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class OpenAccImgUploadReqVO implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1603312486969862098L;

    /**
     * Tag numbers are the protostuff field identifiers, so they must stay stable and unique when
     * fields are added.
     */
    @Tag(1)
    private String idCardNo;

    @Tag(2)
    private String idEffectDate;

    @Tag(3)
    private String idExpireDate;

    @Tag(4)
    private String address;

    @Tag(5)
    private String ethnic;

    /**
     * Image strings and their type fields get no encoding, size check or encryption; they are kept
     * exactly as the caller sets them.
     */
    @Tag(6)
    private String figureImg;

    @Tag(7)
    private String nationalImg;

    @Tag(8)
    private String idType;

    @Tag(9)
    private String figureImgType;

    @Tag(10)
    private String nationalImgType;

    @Tag(11)
    private String realName;

    @Tag(12)
    private String uniqueId;

    @Tag(13)
    private String issueAuthority;

    public String getIdCardNo() {
        try {
            // If decryption throws, the stored value is returned unchanged; the other encrypted
            // getters here use the same fallback.
            return AesUtils.decrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return idCardNo;
        }
    }

    public void setIdCardNo(String idCardNo) {
        try {
            // Each encrypting setter keeps the plain input when encryption throws, so a stored
            // field may hold either ciphertext or plaintext.
            this.idCardNo = AesUtils.encrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.idCardNo = idCardNo;
        }
    }

    public String getIdEffectDate() {
        // Returned exactly as stored; no date format is checked or converted.
        return idEffectDate;
    }

    public void setIdEffectDate(String idEffectDate) {
        this.idEffectDate = idEffectDate;
    }

    public String getIdExpireDate() {
        return idExpireDate;
    }

    public void setIdExpireDate(String idExpireDate) {
        this.idExpireDate = idExpireDate;
    }

    public String getAddress() {
        try {
            return AesUtils.decrypt(address, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return address;
        }
    }

    public void setAddress(String address) {
        try {
            this.address = AesUtils.encrypt(address, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.address = address;
        }
    }

    public String getEthnic() {
        try {
            return AesUtils.decrypt(ethnic, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return ethnic;
        }
    }

    public void setEthnic(String ethnic) {
        try {
            this.ethnic = AesUtils.encrypt(ethnic, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.ethnic = ethnic;
        }
    }

    public String getFigureImg() {
        return figureImg;
    }

    public void setFigureImg(String figureImg) {
        this.figureImg = figureImg;
    }

    public String getNationalImg() {
        return nationalImg;
    }

    public void setNationalImg(String nationalImg) {
        this.nationalImg = nationalImg;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getFigureImgType() {
        return figureImgType;
    }

    public void setFigureImgType(String figureImgType) {
        this.figureImgType = figureImgType;
    }

    public String getNationalImgType() {
        return nationalImgType;
    }

    public void setNationalImgType(String nationalImgType) {
        this.nationalImgType = nationalImgType;
    }

    public String getRealName() {
        try {
            return AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return realName;
        }
    }

    public void setRealName(String realName) {
        try {
            this.realName = AesUtils.encrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.realName = realName;
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    @Override
    public String toString() {
        // Prints the stored fields, so idCardNo, address, ethnic and realName appear in their
        // encrypted form rather than as the getters return them.
        return "OpenAccImgUploadReqVO{" +
                "idCardNo='" + idCardNo + '\'' +
                ", idEffectDate='" + idEffectDate + '\'' +
                ", idExpireDate='" + idExpireDate + '\'' +
                ", address='" + address + '\'' +
                ", ethnic='" + ethnic + '\'' +
                ", figureImg='" + figureImg + '\'' +
                ", nationalImg='" + nationalImg + '\'' +
                ", idType='" + idType + '\'' +
                ", figureImgType='" + figureImgType + '\'' +
                ", nationalImgType='" + nationalImgType + '\'' +
                ", realName='" + realName + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", issueAuthority='" + issueAuthority + '\'' +
                '}';
    }
}
