/*
 * Holds one network reply whose payload is a CardIndexRsp, implementing NetResponse so generic
 * network code can read it. Protostuff fills the success flag, the payload and the ErrorResp from
 * tags 1 to 3, and callers read them back through the interface getters.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardIndexRspPbResult_RecommendCardRequest implements NetResponse<CardIndexRsp> {

    /**
     * The tag numbers must match the field numbers the sender encodes, so renumbering them breaks
     * decoding.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardIndexRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts and hands off to the typed setter. A null passes through the cast, but an object of
     * any other type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CardIndexRsp) data);
    }

    public CardIndexRspPbResult_RecommendCardRequest() {
    }

    @Override
    public CardIndexRsp getData() {
        return this.data;
    }

    public void setData(CardIndexRsp data) {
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
        return "CardIndexRspPbResult_RecommendCardRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
