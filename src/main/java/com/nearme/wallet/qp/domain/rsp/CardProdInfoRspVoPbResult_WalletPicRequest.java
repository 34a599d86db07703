/*
 * Wraps the reply for a wallet picture request: a success flag, a CardProdInfoRspVo payload and an
 * ErrorResp under tags 1 to 3, read through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardProdInfoRspVoPbResult_WalletPicRequest implements NetResponse<CardProdInfoRspVo> {

    /**
     * success is a primitive, so a message without tag 1 leaves it at false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardProdInfoRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public CardProdInfoRspVoPbResult_WalletPicRequest(){
    }

    @Override
    public CardProdInfoRspVo getData() {
        // The payload stays null when tag 2 is absent, so callers check isSuccess and getErrorResp
        // before using it.
        return this.data;
    }
    public void setData(CardProdInfoRspVo data) {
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
        // Nested objects print through their own toString, so data shows the picture URL inline.
        return "CardProdInfoRspVoPbResult_WalletPicRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
