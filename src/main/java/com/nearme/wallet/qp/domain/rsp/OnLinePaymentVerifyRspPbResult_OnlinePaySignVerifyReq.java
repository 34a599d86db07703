/*
 * Wraps the reply for an online pay sign check: a success flag, an OnLinePaymentVerifyRsp payload
 * and an ErrorResp, tagged 1 to 3 for protostuff and read through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class OnLinePaymentVerifyRspPbResult_OnlinePaySignVerifyReq implements NetResponse<OnLinePaymentVerifyRsp> {

    @Tag(1)
    public boolean success;

    /**
     * Tag 2 here is this wrapper's numbering; the payload's own fields keep their separate tags 1
     * to 5 inside the nested message.
     */
    @Tag(2)
    public OnLinePaymentVerifyRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    public OnLinePaymentVerifyRspPbResult_OnlinePaySignVerifyReq(){
    }

    @Override
    public OnLinePaymentVerifyRsp getData() {
        return this.data;
    }
    public void setData(OnLinePaymentVerifyRsp data) {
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
        // Printing data prints all five payload fields, the signature included.
        return "OnLinePaymentVerifyRspPbResult_OnlinePaySignVerifyReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
