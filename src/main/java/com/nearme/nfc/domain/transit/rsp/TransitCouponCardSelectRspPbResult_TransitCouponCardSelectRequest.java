/*
 * Wraps a TransitCouponCardSelectRsp with a success flag and an ErrorResp behind the NetResponse
 * interface, using public fields tagged 1 to 3 for protostuff.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class TransitCouponCardSelectRspPbResult_TransitCouponCardSelectRequest implements NetResponse<TransitCouponCardSelectRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public TransitCouponCardSelectRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Accepts an untyped body; anything other than a TransitCouponCardSelectRsp or null throws
     * ClassCastException.
     */
    public void setData(Object data) {
        this.data = (TransitCouponCardSelectRsp) data;
    }

    @Override
    public TransitCouponCardSelectRsp getData() {
        return data;
    }

    public void setData(TransitCouponCardSelectRsp data) {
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
        // data prints through its own toString, which its class does not override, so only a class
        // name and hash code appear; null data prints "null".
        return "TransitCouponCardSelectRspPbResult_TransitCouponCardSelectRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
