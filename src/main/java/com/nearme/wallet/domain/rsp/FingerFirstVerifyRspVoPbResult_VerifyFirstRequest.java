/*
 * Holds one network reply as three tagged fields: a success flag, a FingerFirstVerifyRspVo payload
 * and an ErrorResp. The NetResponse getters read those fields back.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class FingerFirstVerifyRspVoPbResult_VerifyFirstRequest implements NetResponse<FingerFirstVerifyRspVo> {
    /**
     * Tags 1 to 3 are the field keys in the encoded message. Renumbering them breaks decoding of
     * replies encoded with the old numbers.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public FingerFirstVerifyRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public FingerFirstVerifyRspVoPbResult_VerifyFirstRequest() {
    }

    @Override
    public FingerFirstVerifyRspVo getData() {
        return data;
    }

    public void setData(FingerFirstVerifyRspVo data) {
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
        // Null fields print as the word null. For example, success=false with no data and no error
        // gives FingerFirstVerifyRspVoPbResult_VerifyFirstRequest{success=false, data=null,
        // errorResp=null}.
        return "FingerFirstVerifyRspVoPbResult_VerifyFirstRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
