/*
 * Wraps a CardBinCheckRspVoV2 as a network response with a success flag, the payload and an
 * ErrorResp, tagged 1 to 3 for protostuff. The getters return the fields exactly as stored and do
 * not relate success to data, so callers should check isSuccess before reading getData.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CardBinCheckRspVoV2PbResult_CUPCheckCardBinReq implements NetResponse<CardBinCheckRspVoV2> {

    @Tag(value = 1)
    public boolean success;
    @Tag(value = 2)
    public CardBinCheckRspVoV2 data;
    @Tag(value = 3)
    public ErrorResp errorResp;

    @Override
    public CardBinCheckRspVoV2 getData() {
        return data;
    }

    public void setData(CardBinCheckRspVoV2 data) {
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
        // CardBinCheckRspVoV2 does not override toString, so data prints as its class name and
        // hash rather than its field values.
        return "CardBinCheckRspVoV2PbResult_CUPCheckCardBinReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
