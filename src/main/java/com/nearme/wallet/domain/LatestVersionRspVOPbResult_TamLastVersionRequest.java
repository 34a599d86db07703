/*
 * Envelope for the version check reply: a success flag, the LatestVersionRspVO payload and an
 * ErrorResp, carried under protobuf tags 1 to 3 and read through NetResponse.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class LatestVersionRspVOPbResult_TamLastVersionRequest  implements NetResponse<LatestVersionRspVO>  {
    /**
     * Primitive boolean, so a missing success field reads as false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public LatestVersionRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts and forwards to the typed setter; a value of another type throws ClassCastException,
     * and null passes through.
     */
    public void setData(Object data) {
        this.setData((LatestVersionRspVO)data);
    }

    @Override
    public LatestVersionRspVO getData() {
        return this.data;
    }

    public void setData(LatestVersionRspVO data) {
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
        return "LatestVersionRspVOPbResult_TamLastVersionRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
