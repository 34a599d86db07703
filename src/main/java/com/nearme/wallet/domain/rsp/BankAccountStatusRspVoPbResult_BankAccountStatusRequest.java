/*
 * Protostuff envelope for a bank-account-status reply. Tag 1 holds the success flag, tag 2 a
 * BankAccountStatusRspVo and tag 3 an ErrorResp, reached through NetResponse. The fields are
 * public and not tied to each other, so a reply can hold any mix of success, data and error.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class BankAccountStatusRspVoPbResult_BankAccountStatusRequest implements NetResponse<BankAccountStatusRspVo>{

    /**
     * This is a primitive boolean, so a message missing tag 1 decodes as false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public BankAccountStatusRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public BankAccountStatusRspVo getData() {
        return data;
    }

    public void setData(BankAccountStatusRspVo data) {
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
        return "BankAccountStatusRspVoPbResult_BankAccountStatusRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
