/*
 * Wraps a CardThemeCoverRsp payload with a success flag and an ErrorResp under protostuff tags 1
 * to 3, exposed through the NetResponse getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardThemeCoverRspPbResult_ReqGetCardCoverRequest implements NetResponse<CardThemeCoverRsp> {

    /**
     * Primitive, so isSuccess returns false when tag 1 is missing from the payload.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardThemeCoverRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public CardThemeCoverRsp getData() {
        return data;
    }

    public void setData(CardThemeCoverRsp data) {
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
        // data prints as CardThemeCoverRsp's default Object text, since that class defines no
        // toString.
        return "CardThemeCoverRspPbResult_ReqGetCardCoverRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
