/*
 * Wraps an ApplyQlCardRsp payload with a success flag and an ErrorResp, tagged 1 to 3 for
 * protostuff, and exposes all three through the NetResponse getters isSuccess, getData and
 * getErrorResp.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ApplyQlCardRspPbResult_ReqApplyQLCardRequest implements NetResponse<ApplyQlCardRsp> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public ApplyQlCardRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public ApplyQlCardRsp getData() {
        return this.data;
    }

    public void setData(ApplyQlCardRsp data) {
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
        // ApplyQlCardRsp defines no toString, so data prints as its default Object text, and a
        // null field prints as null.
        return "ApplyQlCardRspPbResult_ReqApplyQLCardRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
