/*
 * Network response carrying a VerifySMSCodeRspVO payload. Callers should read getData only after
 * isSuccess, because a failed response may carry just errorResp and leave data null.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class VerifySMSCodeRspVOPbResult_FirstChargeVerifyCodeRequest implements NetResponse<VerifySMSCodeRspVO> {
    /**
     * A boolean primitive has no null, so an absent or unset value reads as false and so counts as
     * failure.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public VerifySMSCodeRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Delegates to the typed setter after a cast. Passing null clears the payload; passing an
     * object of another type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((VerifySMSCodeRspVO) data);
    }

    @Override
    public VerifySMSCodeRspVO getData() {
        return data;
    }

    public void setData(VerifySMSCodeRspVO data) {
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
        final StringBuilder sb = new StringBuilder("VerifySMSCodeRspVOPbResult_FirstChargeVerifyCodeRequest{");
        sb.append("success=").append(success);
        sb.append(", data=").append(data);
        sb.append(", errorResp=").append(errorResp);
        sb.append('}');
        return sb.toString();
    }
}
