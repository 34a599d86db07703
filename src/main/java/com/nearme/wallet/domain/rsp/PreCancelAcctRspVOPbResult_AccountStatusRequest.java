/*
 * Envelope for the pre-cancellation response, implementing NetResponse over PreCancelAcctRspVO.
 * Its public tagged fields hold the success flag, the payload and an ErrorResp. Callers read
 * isSuccess, then getData or getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 预注销请求接口PB返回参数对象
 */
public class PreCancelAcctRspVOPbResult_AccountStatusRequest implements NetResponse<PreCancelAcctRspVO> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PreCancelAcctRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the argument to PreCancelAcctRspVO and hands it to the typed setter. A value of
     * another type throws ClassCastException, and null passes through and clears data.
     */
    public void setData(Object data) {
        setData((PreCancelAcctRspVO)data);
    }

    @Override
    public PreCancelAcctRspVO getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(PreCancelAcctRspVO data) {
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
        return "PreCancelAcctRspVOPbResult_AccountStatusRequest{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
