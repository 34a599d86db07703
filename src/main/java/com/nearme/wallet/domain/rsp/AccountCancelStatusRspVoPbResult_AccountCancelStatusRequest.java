/*
 * Protostuff envelope for an account-cancel-status reply. It holds a success flag (tag 1), an
 * AccountCancelStatusRspVo payload (tag 2) and an ErrorResp (tag 3), returned through the
 * NetResponse interface. The fields are public and set separately, so a reply may carry both data
 * and an error, or neither.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class AccountCancelStatusRspVoPbResult_AccountCancelStatusRequest implements NetResponse<AccountCancelStatusRspVo>{

    /**
     * This is a primitive, so it defaults to false whenever tag 1 is absent from the decoded
     * message.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AccountCancelStatusRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public AccountCancelStatusRspVo getData() {
        return data;
    }

    public void setData(AccountCancelStatusRspVo data) {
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

    /**
     * The data part is printed through the payload's own toString.
     */
    @Override
    public String toString() {
        return "AccountCancelStatusRspVoPbResult_AccountCancelStatusRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
