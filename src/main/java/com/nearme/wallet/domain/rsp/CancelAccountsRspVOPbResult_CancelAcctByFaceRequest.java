/*
 * Wraps a CancelAccountsRspVO as a NetResponse, with a success flag, the payload and an ErrorResp
 * tagged 1 to 3 for protostuff. The fields are public and also reachable through setters.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Cancel Account By Face Response
 */
public class CancelAccountsRspVOPbResult_CancelAcctByFaceRequest implements NetResponse<CancelAccountsRspVO> {

    /**
     * success is a primitive, so a response that leaves it out reads as false.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public CancelAccountsRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public CancelAccountsRspVO getData() {
        return data;
    }

    public void setData(CancelAccountsRspVO data) {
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
        return "CancelAccountsRspVOPbResult_CancelAcctByFaceRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
