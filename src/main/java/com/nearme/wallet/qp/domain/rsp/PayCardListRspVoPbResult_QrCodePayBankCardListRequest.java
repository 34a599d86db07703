/*
 * Response envelope for the QR-code-pay bank-card list call. Its layout matches the other
 * card-list envelope: a success flag, a PayCardListRspVo payload and an error. These use
 * protostuff tags 1 to 3.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PayCardListRspVoPbResult_QrCodePayBankCardListRequest implements NetResponse<PayCardListRspVo> {
    @Tag(1)
    public boolean success;
    /**
     * Holds the same payload type as the other card-list envelope, so both calls share one
     * card-list model.
     */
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
     * This setter comes from NetResponse, while setData and setSuccess are this class's own
     * additions.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "PayCardListRspVoPbResult_QrCodePayBankCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
