/*
 * Carries a reply whose payload is a CardNoRsp, exposed through NetResponse. The three public
 * fields are decoded by protostuff tags 1 to 3, and the typed getters and setters let the network
 * layer treat this reply like the other result wrappers.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardNoRspPbResult_ReqGetCardNoRequest implements NetResponse<CardNoRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardNoRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Bridges untyped callers to setData(CardNoRsp) by casting. Passing null stores null, and
     * passing any other type fails with ClassCastException.
     */
    public void setData(Object data) {
        setData((CardNoRsp) data);
    }

    public CardNoRspPbResult_ReqGetCardNoRequest() {
    }

    @Override
    public CardNoRsp getData() {
        return this.data;
    }

    public void setData(CardNoRsp data) {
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
        return "CardNoRspPbResult_ReqGetCardNoRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
