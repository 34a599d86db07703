/*
 * Wraps a BindingCardNoticeRspVO as a NetResponse: a success flag, the payload and an ErrorResp,
 * tagged 1 to 3 for protostuff. Public fields and setters both give write access.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Binding Card List Notice Request Response
 */
public class BindingCardNoticeRspVOPbResult_CheckCardBinNoticeRequest implements NetResponse<BindingCardNoticeRspVO> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public BindingCardNoticeRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public BindingCardNoticeRspVO getData() {
        return data;
    }

    public void setData(BindingCardNoticeRspVO data) {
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
        // BindingCardNoticeRspVO defines no toString, so the data part prints as class name and
        // hash code, not the notice list.
        return "BindingCardNoticeRspVOPbResult_CheckCardBinNoticeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
