/*
 * Packs one reply into a success flag, an IdValidityRspVo payload and an ErrorResp. The
 * NetResponse getters expose all three.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class IdValidityRspVoPbResult_IdValidityRequest implements NetResponse<IdValidityRspVo> {
    /**
     * success is a primitive, so it stays false when the encoded reply leaves out tag 1. data and
     * errorResp stay null in the same case.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public IdValidityRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public IdValidityRspVoPbResult_IdValidityRequest() {
    }

    @Override
    public IdValidityRspVo getData() {
        return data;
    }

    public void setData(IdValidityRspVo data) {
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
        // Each field goes through string concatenation. For example, success=true with a null
        // error prints as "errorResp=null" at the end, inside the braces.
        return "IdValidityRspVoPbResult_IdValidityRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
