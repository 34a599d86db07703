/*
 * Envelope for the badge list reply: the success flag, the BadgeRspVo payload and an ErrorResp
 * under protobuf tags 1 to 3, exposed to the network layer through NetResponse.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class BadgeRspVoPbResult_RedDotInfoReq implements NetResponse<BadgeRspVo> {
    /**
     * Primitive boolean, so an absent success field decodes as false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public BadgeRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The cast routes to the typed setter; passing anything other than a BadgeRspVo or null throws
     * ClassCastException.
     */
    public void setData(Object data) {
        this.setData((BadgeRspVo)data);
    }

    @Override
    public BadgeRspVo getData() {
        return this.data;
    }

    public void setData(BadgeRspVo data) {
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
        return "BadgeRspVoPbResult_RedDotInfoReq{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
