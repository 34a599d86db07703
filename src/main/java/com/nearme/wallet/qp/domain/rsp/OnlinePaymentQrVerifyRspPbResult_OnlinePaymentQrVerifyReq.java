/*
 * Wraps the QR verification reply: a success flag, an OnlinePaymentQrVerifyRsp payload and an
 * ErrorResp, tagged 1 to 3 for protostuff and read through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class OnlinePaymentQrVerifyRspPbResult_OnlinePaymentQrVerifyReq implements NetResponse<OnlinePaymentQrVerifyRsp> {

    @Tag(1)
    public boolean success;

    /**
     * The payload stays null when tag 2 is absent, so callers check isSuccess and getErrorResp
     * before reading the key index or signature.
     */
    @Tag(2)
    public OnlinePaymentQrVerifyRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    public OnlinePaymentQrVerifyRspPbResult_OnlinePaymentQrVerifyReq(){
    }

    @Override
    public OnlinePaymentQrVerifyRsp getData() {
        return this.data;
    }
    public void setData(OnlinePaymentQrVerifyRsp data) {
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
        // The output names the class and prints data and errorResp through their own toString, or
        // as null.
        return "OnlinePaymentQrVerifyRspPbResult_OnlinePaymentQrVerifyReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
