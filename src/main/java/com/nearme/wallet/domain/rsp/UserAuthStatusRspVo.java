/*
 * Holds a user's real-name verification state as protostuff-tagged fields with getters and
 * setters, with no computation or checks. Unlike several neighbouring types, it neither implements
 * Serializable nor overrides toString.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

public class UserAuthStatusRspVo {

    /**
     * Tag numbers, not declaration order, decide the encoded layout. A new field needs a number
     * not already used by tags 1 to 9.
     */
    @Tag(1)
    private String realName;
    /**
     * Identity card number
     */
    @Tag(2)
    private String idCardNo;
    /**
     * Identity card upload status
     */
    @Tag(3)
    private String idCardUploadStatus;
    /**
     * Whether open Accounts
     */
    @Tag(4)
    private Boolean openAccount;
    /**
     * Expired or not
     */
    @Tag(5)
    private Boolean expire;
    /**
     *judge two factor or three factor
     */
    @Tag(6)
    private String twoOrThree;

    /**
     * confirm real name or not
     * false:no true:yes
     */
    @Tag(7)
    private Boolean confirmRealName;

    /**
     * Stored as plain Strings exactly as received; no hashing happens in this class.
     */
    @Tag(8)
    private String ssoIdHash;

    @Tag(9)
    private String userIdHash;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIdCardUploadStatus() {
        return idCardUploadStatus;
    }

    public void setIdCardUploadStatus(String idCardUploadStatus) {
        this.idCardUploadStatus = idCardUploadStatus;
    }

    /**
     * openAccount, expire and confirmRealName are boxed Booleans that read null when absent.
     * Unboxing one directly throws NullPointerException, so Boolean.TRUE.equals(...) is the
     * null-tolerant test.
     */
    public Boolean getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(Boolean openAccount) {
        this.openAccount = openAccount;
    }

    public Boolean getExpire() {
        return expire;
    }

    public void setExpire(Boolean expire) {
        this.expire = expire;
    }

    public String getTwoOrThree() {
        return twoOrThree;
    }

    public void setTwoOrThree(String twoOrThree) {
        this.twoOrThree = twoOrThree;
    }

    /**
     * Besides the documented false and true, this reads null when the value was never set, giving
     * a third state callers must handle.
     */
    public Boolean getConfirmRealName() {
        return confirmRealName;
    }

    public void setConfirmRealName(Boolean confirmRealName) {
        this.confirmRealName = confirmRealName;
    }

    public String getSsoIdHash() {
        return ssoIdHash;
    }

    public void setSsoIdHash(String ssoIdHash) {
        this.ssoIdHash = ssoIdHash;
    }

    public String getUserIdHash() {
        return userIdHash;
    }

    public void setUserIdHash(String userIdHash) {
        this.userIdHash = userIdHash;
    }

}
