/*
 * Wraps a CardDisplayListRsp payload with a success flag and an ErrorResp under protostuff tags 1
 * to 3 and returns them through the NetResponse getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardDisplayListRspPbResult_CardCategoryRequest implements NetResponse<CardDisplayListRsp> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardDisplayListRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public CardDisplayListRsp getData() {
        return data;
    }

    public void setData(CardDisplayListRsp data) {
        this.data = data;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    /**
     * Only this setter overrides NetResponse; setSuccess and setData are plain setters of this
     * class.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        // data prints as CardDisplayListRsp's default Object text, since that class defines no
        // toString, and null fields print as null.
        return "CardDisplayListRspPbResult_CardCategoryRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
