/*
 * Envelope for the real-name information response, implementing NetResponse over
 * PlainRealNameRspVo. Public tagged fields carry the success flag, the payload and an ErrorResp.
 * Callers check isSuccess before taking the data or the error.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 实名信息接口返回参数对象
 */
public class PlainRealNameRspVoPbResult_PlainRealNameReq implements NetResponse<PlainRealNameRspVo> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PlainRealNameRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts to PlainRealNameRspVo and forwards to the typed overload. Any
     * other type throws ClassCastException, while null clears data.
     */
    public void setData(Object data) {
        setData((PlainRealNameRspVo)data);
    }

    @Override
    public PlainRealNameRspVo getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(PlainRealNameRspVo data) {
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
        return "PlainRealNameRspVoPbResult_PlainRealNameReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
