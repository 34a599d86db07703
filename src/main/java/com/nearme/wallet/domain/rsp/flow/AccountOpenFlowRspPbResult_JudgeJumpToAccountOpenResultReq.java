/*
 * Protostuff-serialized network response that wraps an AccountOpenFlowRsp payload with a success
 * flag and an ErrorResp, exposing them through the NetResponse accessors. The @Tag numbers fix
 * each field's position in the encoded message, so changing them breaks decoding of existing
 * payloads.
 */
package com.nearme.wallet.domain.rsp.flow;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultReq implements NetResponse<AccountOpenFlowRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public AccountOpenFlowRsp data;
    @Tag(3)
    public ErrorResp errorResp;


    public AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultReq() {
    }

    /**
     * Untyped setter that casts and delegates to the typed one, so a value of any other type
     * throws ClassCastException here.
     */
    public void setData(Object data) {
        setData((AccountOpenFlowRsp) data);
    }

    @Override
    public AccountOpenFlowRsp getData() {
        return data;
    }

    public void setData(AccountOpenFlowRsp data) {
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
        return "AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
