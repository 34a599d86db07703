/*
 * Holds account-management details for display: real name, account number, account type, status
 * text, mobile number, and ID-image status, description and link. Only the account number is
 * changed in place. setStAccountNo stores it AES-encrypted under the key from
 * DeviceIdUtils.getShortDeviceHash(), and getStAccountNo decrypts it on the way out. The field
 * itself therefore holds the encrypted form, while the getter hands back the result of decrypting
 * it.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class AcctInfoManageRspVo implements Serializable {

    @Tag(1)
    private String realName;

    @Tag(2)
    private String stAccountNo;

    @Tag(3)
    private String accountType;
    /**
     * 账户状态
     */
    @Tag(4)
    private String statusDesc;

    @Tag(5)
    private String mobileNo;

    @Tag(6)
    private String idImageStatus;

    @Tag(7)
    private String idImageDesc;

    @Tag(8)
    private String idImageUrl;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Decrypts the stored value with the same device hash the setter used, so the round trip
     * depends on getShortDeviceHash returning the same value both times. If decrypt throws, the
     * exception is swallowed and the stored string is returned unchanged.
     */
    public String getStAccountNo() {
        try {
            return AesUtils.decrypt(stAccountNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return stAccountNo;
    }

    /**
     * The setter encrypts before storing. If encrypt throws, it stores the plain value instead, so
     * the field can end up holding either form.
     */
    public void setStAccountNo(String stAccountNo) {
        try {
            this.stAccountNo =
                    AesUtils.encrypt(stAccountNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.stAccountNo = stAccountNo;
        }
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getIdImageStatus() {
        return idImageStatus;
    }

    public void setIdImageStatus(String idImageStatus) {
        this.idImageStatus = idImageStatus;
    }

    public String getIdImageDesc() {
        return idImageDesc;
    }

    public void setIdImageDesc(String idImageDesc) {
        this.idImageDesc = idImageDesc;
    }

    public String getIdImageUrl() {
        return idImageUrl;
    }

    public void setIdImageUrl(String idImageUrl) {
        this.idImageUrl = idImageUrl;
    }

    /**
     * Prints the stored field, which is the encrypted account number whenever encryption succeeded
     * in the setter, not the decrypted value.
     */
    @Override
    public String toString() {
        return "AcctInfoManageRspVo{"
                + "realName='"
                + realName
                + '\''
                + ", stAccountNo='"
                + stAccountNo
                + '\''
                + ", accountType='"
                + accountType
                + '\''
                + ", statusDesc='"
                + statusDesc
                + '\''
                + ", mobileNo='"
                + mobileNo
                + '\''
                + ", idImageStatus='"
                + idImageStatus
                + '\''
                + ", idImageDesc='"
                + idImageDesc
                + '\''
                + ", idImageUrl='"
                + idImageUrl
                + '\''
                + '}';
    }
}
