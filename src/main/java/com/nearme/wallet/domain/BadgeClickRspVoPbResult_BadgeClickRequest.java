/*
 * Envelope for the badge click reply as decoded from protobuf: a success flag, the BadgeClickRspVo
 * payload and an ErrorResp under tags 1 to 3, read through the NetResponse interface.
 */
package com.nearme.wallet.domain;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class BadgeClickRspVoPbResult_BadgeClickRequest implements NetResponse<BadgeClickRspVo> {
    /**
     * Primitive boolean, so a reply without this field leaves it false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public BadgeClickRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts and forwards to the typed setter; an object of another type throws ClassCastException,
     * while null is stored as is.
     */
    public void setData(Object data) {
        this.setData((BadgeClickRspVo)data);
    }

    @Override
    public BadgeClickRspVo getData() {
        return this.data;
    }

    public void setData(BadgeClickRspVo data) {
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
        return "BadgeClickRspVoPbResult_BadgeClickRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
