/*
 * Holds one reply as a success flag, a KeyRspVo payload and an ErrorResp. Each is exposed through
 * the NetResponse getters.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class KeyRspVoPbResult_KeyRequest implements NetResponse<KeyRspVo> {
    /**
     * Fields are public and also have setters, so they can be written either way. The tag numbers,
     * not the field names, identify them in the encoded form.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public KeyRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    public KeyRspVoPbResult_KeyRequest() {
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
        // For example, a failed reply with an error set and no data prints success=false,
        // data=null, followed by the ErrorResp's own toString text.
        return "KeyRspVoPbResult_KeyRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
