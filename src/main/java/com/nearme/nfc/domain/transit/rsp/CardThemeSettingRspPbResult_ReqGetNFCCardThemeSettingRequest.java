/*
 * Wraps a theme-setting reply whose payload is a CardThemeSettingRsp, implementing NetResponse.
 * Protostuff decodes the success flag, the payload and the ErrorResp from tags 1 to 3. The
 * request-level success flag is separate from the boolean carried inside the payload, so both may
 * need checking.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardThemeSettingRspPbResult_ReqGetNFCCardThemeSettingRequest implements NetResponse<CardThemeSettingRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardThemeSettingRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts to CardThemeSettingRsp before delegating. Null stores null, and a
     * mismatched type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CardThemeSettingRsp) data);
    }

    public CardThemeSettingRspPbResult_ReqGetNFCCardThemeSettingRequest() {
    }

    @Override
    public CardThemeSettingRsp getData() {
        return this.data;
    }

    public void setData(CardThemeSettingRsp data) {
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
        return "CardThemeSettingRspPbResult_ReqGetNFCCardThemeSettingRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
