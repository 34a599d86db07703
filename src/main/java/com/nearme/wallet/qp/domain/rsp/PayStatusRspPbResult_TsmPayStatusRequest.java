/*
 * Response envelope for the payment-status call. It pairs a success flag and an error with a
 * PayStatusRsp payload under protostuff tags 1 to 3.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PayStatusRspPbResult_TsmPayStatusRequest implements NetResponse<PayStatusRsp> {
    @Tag(1)
    public boolean success;

    /**
     * Payload is a PayStatusRsp, whose boxed fields may individually be null even when this is
     * present.
     */
    @Tag(2)
    public PayStatusRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public PayStatusRsp getData() {
        return data;
    }

    public void setData(PayStatusRsp data) {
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

    /**
     * Part of the NetResponse contract; the other two setters are declared only here.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "PayStatusRspPbResult_TsmPayStatusRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
