/*
 * Holds one reply for a card package list as three protostuff-tagged public fields: a success
 * flag, a CardPackageListRspVo payload and an ErrorResp. Values come in through the setters or by
 * decoding and go out through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardPackageListRspVoPbResult_CardPackageListReq implements NetResponse<CardPackageListRspVo> {

    /**
     * Tag numbers fix each field's position in the encoded message, so changing one breaks
     * decoding of messages built with the old number.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardPackageListRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public CardPackageListRspVoPbResult_CardPackageListReq(){
    }

    @Override
    public CardPackageListRspVo getData() {
        // Returns the stored payload as is, which stays null when tag 2 was never set.
        return this.data;
    }
    public void setData(CardPackageListRspVo data) {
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
        return "CardPackageListRspVoPbResult_CardPackageListReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
