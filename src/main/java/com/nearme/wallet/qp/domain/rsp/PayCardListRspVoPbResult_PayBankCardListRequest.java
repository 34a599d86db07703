/*
 * Response envelope for the bank-card list call, as the network layer's NetResponse. It carries a
 * success flag, the card-list payload and an error object. The tags fix their protostuff field
 * numbers at 1, 2 and 3.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PayCardListRspVoPbResult_PayBankCardListRequest implements NetResponse<PayCardListRspVo> {
    /**
     * The fields are public as well as exposed through accessors, so they can be assigned
     * directly.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public PayCardListRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public PayCardListRspVo getData() {
        return data;
    }

    public void setData(PayCardListRspVo data) {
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

    /**
     * The setter is declared by the NetResponse interface, unlike setData and setSuccess.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "PayCardListRspVoPbResult_PayBankCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
