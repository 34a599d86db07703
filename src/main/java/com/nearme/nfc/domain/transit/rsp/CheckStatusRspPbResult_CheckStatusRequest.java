/*
 * Result wrapper for a reply holding a CheckStatusRsp, implementing NetResponse. The success flag,
 * the data and the ErrorResp are decoded by protostuff tags 1 to 3, and callers check isSuccess
 * before choosing between the payload and the error.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CheckStatusRspPbResult_CheckStatusRequest implements NetResponse<CheckStatusRsp> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public CheckStatusRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the untyped value and delegates to the typed setter. Null passes through, and any
     * other type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CheckStatusRsp) data);
    }

    public CheckStatusRspPbResult_CheckStatusRequest() {
    }

    @Override
    public CheckStatusRsp getData() {
        return this.data;
    }

    public void setData(CheckStatusRsp data) {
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
        return "CheckStatusRspPbResult_CheckStatusRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
