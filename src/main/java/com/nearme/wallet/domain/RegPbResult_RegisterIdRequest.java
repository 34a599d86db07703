/*
 * Envelope for the RegisterIdRequest reply: a success flag, a Reg payload and an ErrorResp under
 * protobuf tags 1 to 3, exposed through NetResponse.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class RegPbResult_RegisterIdRequest implements NetResponse<Reg> {
    /**
     * Primitive boolean, false when the reply omits it.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public Reg data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts to Reg and calls the typed setter; any other type throws ClassCastException.
     */
    public void setData(Object data) {
        this.setData((Reg)data);
    }

    @Override
    public Reg getData() {
        return this.data;
    }

    public void setData(Reg data) {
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
        return "RegPbResult_RegisterIdRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
