/*
 * Wraps a CardDetailRspVo as a network response with a success flag, the payload and an ErrorResp,
 * tagged 1 to 3 for protostuff. The getters return the fields as stored, so data may be null
 * whatever success holds, and callers decide validity from isSuccess.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardDetailRspVoPbResult_NfcBankCardDetailRequest implements NetResponse<CardDetailRspVo> {
    @Tag(value = 1)
    public boolean success;
    @Tag(value = 2)
    public CardDetailRspVo data;
    @Tag(value = 3)
    public ErrorResp errorResp;

    @Override
    public CardDetailRspVo getData() {
        return data;
    }

    public void setData(CardDetailRspVo data) {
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
        // data is printed through CardDetailRspVo.toString, so every card detail field, including
        // deviceCardNum, appears in the output.
        return "CardDetailRspVoPbResult_NfcBankCardDetailRequest{" + "success=" + success +
                ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
