/*
 * Carries the answer to an account-opening status query: a status string, a failure message, a
 * retry flag and a failure code. The status is meant to be compared with the AccountStatus
 * constants.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

/**
 * 开户信息数据回包
 */

public class AccountOpenInfoRspVo {

    /**
     * These constants are plain Strings, so status checks must use equals rather than ==. A status
     * outside these three values is not rejected anywhere in this class.
     */
    public interface AccountStatus {
        String OPEN_PROCESSING = "PROCESSING";
        String OPEN_FAIL = "FAIL";
        String OPEN_SUCCESS = "SUCCESS";
    }


    /**
     * 开户状态：
     * PROCESSING:提交开户后的初始状态
     * FAIL: 开户流程结束但开户失败
     * SUCCESS:开户成功
     */
    @Tag(1)
    private String status;

    /**
     * 失败原因
     */
    @Tag(2)
    private String errMsg;

    /**
     * 可否重试标志
     */
    @Tag(3)
    private Boolean allowRetry;

    /**
     * 响应码
     */
    @Tag(4)
    private String failCode;

    public AccountOpenInfoRspVo() {

    }

    /**
     * This constructor leaves failCode null; only setFailCode can fill it in afterwards.
     */
    public AccountOpenInfoRspVo(String status, String errMsg, Boolean allowRetry) {
        this.status = status;
        this.errMsg = errMsg;
        this.allowRetry = allowRetry;
    }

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
     * allowRetry is a Boolean and stays null when the server sends no tag 3. Unboxing it without a
     * null check throws.
     */
    public Boolean getAllowRetry() {
        return allowRetry;
    }

    public void setAllowRetry(Boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    /**
     * failCode is printed under the label respCode, so log searches must use that label.
     */
    @Override
    public String toString() {
        return "AccountOpenInfoRspVo{" +
                "status='" + status + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", allowRetry=" + allowRetry +
                ", respCode='" + failCode + '\'' +
                '}';
    }
}
