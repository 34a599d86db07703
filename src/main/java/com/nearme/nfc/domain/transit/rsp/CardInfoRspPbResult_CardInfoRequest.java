/*
 * Wraps a reply carrying a CardInfoRsp payload as a NetResponse. Protostuff decodes the success
 * flag, the data and the ErrorResp by tags 1 to 3, and the network layer reads success first
 * before deciding between getData and getErrorResp.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardInfoRspPbResult_CardInfoRequest implements NetResponse<CardInfoRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardInfoRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    public void setData(Object data) {
        // Untyped setter that casts to CardInfoRsp and delegates. Null is stored as is, and a
        // value of another class throws ClassCastException.
        setData((CardInfoRsp) data);
    }

    public CardInfoRspPbResult_CardInfoRequest() {
    }

    @Override
    public CardInfoRsp getData() {
        return this.data;
    }

    public void setData(CardInfoRsp data) {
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
        return "CardInfoRspPbResult_CardInfoRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
