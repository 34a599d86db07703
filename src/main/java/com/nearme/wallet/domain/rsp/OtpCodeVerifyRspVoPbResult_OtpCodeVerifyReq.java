/*
 * Envelope for the OTP verification response, implementing NetResponse over OtpCodeVerifyRspVo.
 * Public tagged fields carry the success flag, the payload and an ErrorResp. Callers test
 * isSuccess, then read the payload or the error.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * OTP验证接口结果对象
 */
public class OtpCodeVerifyRspVoPbResult_OtpCodeVerifyReq implements NetResponse<OtpCodeVerifyRspVo> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public OtpCodeVerifyRspVo data;
    
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts to OtpCodeVerifyRspVo and forwards to the typed overload. A
     * mismatched type throws ClassCastException, and null passes through and clears data.
     */
    public void setData(Object data) {
        setData((OtpCodeVerifyRspVo)data);
    }

    @Override
    public OtpCodeVerifyRspVo getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(OtpCodeVerifyRspVo data) {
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
        return "OtpCodeVerifyRspVoPbResult_OtpCodeVerifyReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
