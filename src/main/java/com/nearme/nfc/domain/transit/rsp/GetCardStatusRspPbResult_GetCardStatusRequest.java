/*
 * Wraps a card status reply whose payload is a GetCardStatusRsp, implementing NetResponse.
 * Protostuff fills the success flag, the status data and the ErrorResp from tags 1 to 3. The
 * shared getters let the network layer handle this reply the same way as the other result
 * wrappers.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class GetCardStatusRspPbResult_GetCardStatusRequest implements NetResponse<GetCardStatusRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public GetCardStatusRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the untyped value to GetCardStatusRsp and delegates. Null passes through, and any
     * other class throws ClassCastException.
     */
    public void setData(Object data) {
        setData((GetCardStatusRsp) data);
    }

    public GetCardStatusRspPbResult_GetCardStatusRequest() {
    }

    @Override
    public GetCardStatusRsp getData() {
        return this.data;
    }

    public void setData(GetCardStatusRsp data) {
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
        return "GetCardStatusRspPbResult_GetCardStatusRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }

}
