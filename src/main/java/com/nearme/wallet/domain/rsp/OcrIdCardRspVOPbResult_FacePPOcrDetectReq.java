/*
 * Envelope for the identity-card OCR response, implementing NetResponse over OcrIdCardRspVO. Its
 * public tagged fields hold the success flag, the payload and an ErrorResp. Callers read isSuccess
 * before choosing between getData and getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 身份证识别接口，结果对象
 */
public class OcrIdCardRspVOPbResult_FacePPOcrDetectReq implements NetResponse<OcrIdCardRspVO> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public OcrIdCardRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the untyped argument to OcrIdCardRspVO and delegates to the typed setter. A value of
     * another type throws ClassCastException, and null simply clears data.
     */
    public void setData(Object data) {
        setData((OcrIdCardRspVO)data);
    }

    @Override
    public OcrIdCardRspVO getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(OcrIdCardRspVO data) {
        this.data = data;
    }


    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置 success
     *
     * @param success
     */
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
        return "OcrIdCardRspVOPbResult_FacePPOcrDetectReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
