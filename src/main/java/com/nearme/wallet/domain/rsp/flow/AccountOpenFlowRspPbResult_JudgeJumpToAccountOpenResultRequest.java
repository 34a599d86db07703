/*
 * Protostuff-serialized network response holding a success flag, an AccountOpenFlowRsp payload and
 * an ErrorResp, read through the NetResponse accessors. Its tag layout matches the Req variant
 * field for field, so both types decode the same bytes.
 */
package com.nearme.wallet.domain.rsp.flow;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultRequest implements NetResponse<AccountOpenFlowRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public AccountOpenFlowRsp data;
    @Tag(3)
    public ErrorResp errorResp;


    public AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultRequest() {
    }

    /**
     * Casts and forwards to the typed setter; passing anything that is not an AccountOpenFlowRsp
     * throws ClassCastException.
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
        return "AccountOpenFlowRspPbResult_JudgeJumpToAccountOpenResultRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
