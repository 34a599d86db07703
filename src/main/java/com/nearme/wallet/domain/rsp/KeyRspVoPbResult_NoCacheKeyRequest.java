/*
 * Stores one reply as a success flag, a KeyRspVo payload and an ErrorResp. It has the same shape
 * and tag numbers as the other KeyRspVo wrapper.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class KeyRspVoPbResult_NoCacheKeyRequest implements NetResponse<KeyRspVo> {
    /**
     * Tags 1, 2 and 3 must keep these numbers for encoded replies to decode into the right fields.
     * A missing tag 1 leaves success false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public KeyRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public KeyRspVoPbResult_NoCacheKeyRequest() {
    }


    @Override
    public KeyRspVo getData() {
        return data;
    }

    public void setData(KeyRspVo data) {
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
        // Null fields print as null. An empty instance gives
        // KeyRspVoPbResult_NoCacheKeyRequest{success=false, data=null, errorResp=null}.
        return "KeyRspVoPbResult_NoCacheKeyRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
