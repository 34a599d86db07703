package com.nearme.wallet.st.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * Wraps an OtpSerialNoRspVO as a NetResponse. success reports whether the call worked, data holds
 * the payload and errorResp holds the error details. Protostuff tags 1 to 3 give the field
 * numbers.
 */
public class OtpSerialNoRspVOPbResult_FetchVerifyCodeRequest implements NetResponse<OtpSerialNoRspVO> {
    @Tag(2)
    public OtpSerialNoRspVO data;
    @Tag(3)
    public ErrorResp errorResp;
    @Tag(1)
    public boolean success;

    /**
     * Casts and forwards to the typed setter. A null is accepted, while any other type throws
     * ClassCastException.
     */
    public void setData(Object obj) {
        setData((OtpSerialNoRspVO) obj);
    }

    @Override
    public OtpSerialNoRspVO getData() {
        return this.data;
    }

    public void setData(OtpSerialNoRspVO data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "OtpSerialNoRspVOPbResult_FetchVerifyCodeRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
