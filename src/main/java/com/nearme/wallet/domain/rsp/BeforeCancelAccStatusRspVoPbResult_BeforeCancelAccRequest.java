/*
 * Wraps a BeforeCancelAccStatusRspVo in the NetResponse shape: a success flag, the payload and an
 * ErrorResp, tagged 1 to 3 for protostuff. The fields are public and also have setters, so either
 * route fills them.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Before Cancel Account Request Response
 */
public class BeforeCancelAccStatusRspVoPbResult_BeforeCancelAccRequest implements NetResponse<BeforeCancelAccStatusRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public BeforeCancelAccStatusRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public BeforeCancelAccStatusRspVo getData() {
        return data;
    }

    public void setData(BeforeCancelAccStatusRspVo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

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
        // BeforeCancelAccStatusRspVo defines no toString, so the data part prints as its class
        // name and hash code rather than its field values.
        return "BeforeCancelAccStatusRspVoPbResult_BeforeCancelAccRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
