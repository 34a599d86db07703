/*
 * Response envelope for the user trace config call, holding a success flag, a UserTraceConfigDto
 * payload and an ErrorResp. The envelope is read through the NetResponse accessors, and its public
 * fields are tagged 1 to 3 for protostuff.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserTraceConfigDtoPbResult_UserTraceConfigRequest implements NetResponse<UserTraceConfigDto> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public UserTraceConfigDto data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The cast makes the call pick the typed overload instead of recursing into this one; an
     * argument of any other type throws ClassCastException, while null passes through.
     */
    public void setData(Object data) {
        this.setData((UserTraceConfigDto) data);
    }

    @Override
    public UserTraceConfigDto getData() {
        return this.data;
    }

    public void setData(UserTraceConfigDto mData) {
        this.data = mData;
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
        return "UserTraceConfigDtoPbResult_UserTraceConfigRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
