/*
 * Envelope for the WalletPreChargeRequest response, implementing NetResponse over
 * PreTradeInfoRspVo. Public tagged fields carry the success flag, the trade payload and an
 * ErrorResp. Callers test isSuccess, then read getData or getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * WalletPreChargeRequest接口PB返回参数对象
 */
public class PreTradeInfoRspVoPbResult_WalletPreChargeRequest implements NetResponse<PreTradeInfoRspVo>{
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PreTradeInfoRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts to PreTradeInfoRspVo and delegates to the typed overload. Any
     * other type throws ClassCastException, while null clears data.
     */
    public void setData(Object data) {
        setData((PreTradeInfoRspVo)data);
    }

    @Override
    public PreTradeInfoRspVo getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(PreTradeInfoRspVo data) {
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
        return "PreTradeInfoRspVoPbResult_WalletPreChargeRequest{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
