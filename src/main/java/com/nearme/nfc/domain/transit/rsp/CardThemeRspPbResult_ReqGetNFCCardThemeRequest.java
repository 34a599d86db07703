/*
 * Result wrapper whose payload is a CardThemeRsp, exposed through NetResponse. Protostuff fills
 * the success flag, the theme data and the ErrorResp from tags 1 to 3. The success flag tells
 * callers whether to read getData or getErrorResp.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardThemeRspPbResult_ReqGetNFCCardThemeRequest implements NetResponse<CardThemeRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardThemeRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the untyped value to CardThemeRsp and delegates. Null is accepted, and any other class
     * throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CardThemeRsp) data);
    }

    public CardThemeRspPbResult_ReqGetNFCCardThemeRequest() {
    }

    @Override
    public CardThemeRsp getData() {
        return this.data;
    }

    public void setData(CardThemeRsp data) {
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
        return "CardThemeRspPbResult_ReqGetNFCCardThemeRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
