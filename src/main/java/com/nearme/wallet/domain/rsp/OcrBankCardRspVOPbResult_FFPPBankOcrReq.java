/*
 * Envelope for the bank-card OCR response, exposed through the NetResponse interface. It carries a
 * success flag, the OcrBankCardRspVO payload and an ErrorResp, all as public protostuff-tagged
 * fields. Callers read isSuccess first, then getData or getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 银行卡OCR识别接口PB返回参数对象
 */
public class OcrBankCardRspVOPbResult_FFPPBankOcrReq implements NetResponse<OcrBankCardRspVO> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public OcrBankCardRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped entry point that casts to OcrBankCardRspVO and forwards to the typed overload. Any
     * other type throws ClassCastException, while null passes the cast and clears data.
     */
    public void setData(Object data) {
        setData((OcrBankCardRspVO)data);
    }

    @Override
    public OcrBankCardRspVO getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(OcrBankCardRspVO data) {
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
        return "OcrBankCardRspVOPbResult_FFPPBankOcrReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
