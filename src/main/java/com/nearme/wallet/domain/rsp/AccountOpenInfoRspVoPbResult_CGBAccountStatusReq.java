/*
 * Protostuff envelope for an account-status reply. Tag 1 holds the success flag, tag 2 an
 * AccountOpenInfoRspVo and tag 3 an ErrorResp, read through the NetResponse getters. None of the
 * setters checks the others, so success, data and error can be combined freely.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class AccountOpenInfoRspVoPbResult_CGBAccountStatusReq implements NetResponse<AccountOpenInfoRspVo>{

    /**
     * This field defaults to false if the encoded reply omits tag 1.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AccountOpenInfoRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public AccountOpenInfoRspVo getData() {
        return data;
    }

    public void setData(AccountOpenInfoRspVo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "AccountOpenInfoRspVoPbResult_CGBAccountStatusReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
