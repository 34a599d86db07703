/*
 * Envelope for the ID-image OCR response, implementing NetResponse over OcrIdImageRspVO. It holds
 * the success flag, the payload and an ErrorResp in public tagged fields. Callers check isSuccess
 * before reading getData or getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * OCR识别接口结果对象
 */
public class OcrIdImageRspVOPbResult_OcrIdCardReq implements NetResponse<OcrIdImageRspVO> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public OcrIdImageRspVO data;
    
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts to OcrIdImageRspVO and hands off to the typed setter. Passing another type throws
     * ClassCastException, while null clears data.
     */
    public void setData(Object data) {
        setData((OcrIdImageRspVO)data);
    }

    @Override
    public OcrIdImageRspVO getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(OcrIdImageRspVO data) {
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
        return "OcrIdImageRspVOPbResult_OcrIdCardReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
