/*
 * Wraps one VerifyOtpRspVO result in a network response made of a success flag, the payload and an
 * ErrorResp. Protostuff maps each public field to the number in its @Tag, so those numbers must
 * stay fixed for encoded messages to decode.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class VerifyOtpRspVOPbResult_VerifyOtpReq implements NetResponse<VerifyOtpRspVO> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public VerifyOtpRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the argument and hands it to the typed overload. A null argument passes the cast and
     * clears data, while an object of any other type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((VerifyOtpRspVO) data);
    }

    @Override
    public VerifyOtpRspVO getData() {
        return data;
    }

    public void setData(VerifyOtpRspVO data) {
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
        // Null members print as the text null, e.g.
        // VerifyOtpRspVOPbResult_VerifyOtpReq{success=false, data=null, errorResp=null} for a
        // fresh instance.
        final StringBuilder sb = new StringBuilder("VerifyOtpRspVOPbResult_VerifyOtpReq{");
        sb.append("success=").append(success);
        sb.append(", data=").append(data);
        sb.append(", errorResp=").append(errorResp);
        sb.append('}');
        return sb.toString();
    }
}
