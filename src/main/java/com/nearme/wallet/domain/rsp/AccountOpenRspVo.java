/*
 * Reports the outcome of submitting an account opening. It gives the root account number, the
 * sub-account number and type, whether an opening is already under way or done, and the same
 * status, error message and retry flag that AccountOpenInfoRspVo carries. It implements
 * Serializable and also carries protostuff tags, so it can travel through either encoding.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class AccountOpenRspVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -3617893824899178985L;

    /**
     * 主账户号
     */
    @Tag(1)
    private String rootAccNo;

    /**
     * 子账户号
     */
    @Tag(2)
    private String subAccNo;

    /**
     * 子账户类型
     */
    @Tag(3)
    private String subAccTp;


    /**
     * 是否存在开户中或者开户成功的账户
     */
    @Tag(4)
    private boolean existAccountOpen;


    /**
     * 开户状态：
     * PROCESSING:提交开户后的初始状态
     * FAIL: 开户流程结束但开户失败
     * SUCCESS:开户成功
     */
    @Tag(5)
    private String status;


    /**
     * 失败原因
     */
    @Tag(6)
    private String errMsg;

    /**
     * 可否重试标志
     */
    @Tag(7)
    private Boolean allowRetry;

    public String getRootAccNo() {
        return rootAccNo;
    }

    public void setRootAccNo(String rootAccNo) {
        this.rootAccNo = rootAccNo;
    }

    public String getSubAccNo() {
        return subAccNo;
    }

    public void setSubAccNo(String subAccNo) {
        this.subAccNo = subAccNo;
    }

    public String getSubAccTp() {
        return subAccTp;
    }

    public void setSubAccTp(String subAccTp) {
        this.subAccTp = subAccTp;
    }

    /**
     * existAccountOpen is a primitive, so it reads false when unset. allowRetry, by contrast, is a
     * Boolean and reads null when unset.
     */
    public boolean isExistAccountOpen() {
        return existAccountOpen;
    }

    public void setExistAccountOpen(boolean existAccountOpen) {
        this.existAccountOpen = existAccountOpen;
    }

    /**
     * The value is meant to match AccountOpenInfoRspVo.AccountStatus, but no check here enforces
     * that.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * This may return null, so callers need a null check before unboxing it into a boolean.
     */
    public Boolean getAllowRetry() {
        return allowRetry;
    }

    public void setAllowRetry(Boolean allowRetry) {
        this.allowRetry = allowRetry;
    }
}
