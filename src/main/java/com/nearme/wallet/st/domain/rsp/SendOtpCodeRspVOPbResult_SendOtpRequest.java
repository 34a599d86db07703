/*
 * Wraps a SendOtpCodeRspVO in the NetResponse shape, with the success flag under tag 1, the
 * payload under tag 2 and an ErrorResp under tag 3. The accessors only read or write the public
 * fields, so callers may also set the fields directly, and nothing ties success to whether data or
 * errorResp is set.
 */
package com.nearme.wallet.st.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class SendOtpCodeRspVOPbResult_SendOtpRequest implements NetResponse<SendOtpCodeRspVO> {


    @Tag(2)
    public SendOtpCodeRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    @Tag(1)
    public boolean success;

    public SendOtpCodeRspVOPbResult_SendOtpRequest() {
    }

    @Override
    public SendOtpCodeRspVO getData() {
        return data;
    }

    public void setData(SendOtpCodeRspVO data) {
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
        // Builds the text by concatenation, so a null data or errorResp prints as "null" rather
        // than failing.
        return "SendOtpCodeRspVOPbResult_SendOtpRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
