/*
 * Response envelope whose payload is a VerifyPinRsp. isSuccess reports the tagged flag, which is
 * false on a new instance until it is set or decoded, and getErrorResp exposes the error object
 * next to it.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class VerifyPinRspPbResult_PasswdCheckRequest implements NetResponse<VerifyPinRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public VerifyPinRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The cast accepts null and stores it, but any object that is not a VerifyPinRsp throws
     * ClassCastException before data changes.
     */
    public void setData(Object data) {
        setData((VerifyPinRsp) data);
    }

    @Override
    public VerifyPinRsp getData() {
        return data;
    }

    public void setData(VerifyPinRsp data) {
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
        // Each member is appended through StringBuilder.append, so a null data or errorResp shows
        // up as null rather than throwing.
        final StringBuilder sb = new StringBuilder("VerifyPinRspPbResult_PasswdCheckRequest{");
        sb.append("success=").append(success);
        sb.append(", data=").append(data);
        sb.append(", errorResp=").append(errorResp);
        sb.append('}');
        return sb.toString();
    }
}
