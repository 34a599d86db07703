/*
 * Envelope for the PIN rule check reply: the success flag, a PinRuleCheckRsp payload and an
 * ErrorResp, carried under protobuf tags 1 to 3 and exposed through NetResponse.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PinRuleCheckRspPbResult_CheckPSWRuleRequest implements NetResponse<PinRuleCheckRsp> {
    /**
     * Primitive boolean, so a missing success tag leaves it false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PinRuleCheckRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts to PinRuleCheckRsp and delegates to the typed setter; another type throws
     * ClassCastException, and null is accepted.
     */
    public void setData(Object data) {
        this.setData((PinRuleCheckRsp)data);
    }

    @Override
    public PinRuleCheckRsp getData() {
        return this.data;
    }

    public void setData(PinRuleCheckRsp data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "PinRuleCheckRspPbResult_CheckPSWRuleRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
