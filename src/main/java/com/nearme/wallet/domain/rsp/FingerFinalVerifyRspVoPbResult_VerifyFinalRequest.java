/*
 * Wraps a FingerFinalVerifyRspVo as a NetResponse: a success flag, the payload and an ErrorResp,
 * tagged 1 to 3 for protostuff. Public fields and setters both give write access.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Finger Final Verify Response
 */
public class FingerFinalVerifyRspVoPbResult_VerifyFinalRequest implements NetResponse<FingerFinalVerifyRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public FingerFinalVerifyRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public FingerFinalVerifyRspVo getData() {
        return data;
    }

    public void setData(FingerFinalVerifyRspVo data) {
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
        // FingerFinalVerifyRspVo has its own toString, so its result, data and token show inline
        // here.
        return "FingerFinalVerifyRspVoPbResult_VerifyFinalRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
