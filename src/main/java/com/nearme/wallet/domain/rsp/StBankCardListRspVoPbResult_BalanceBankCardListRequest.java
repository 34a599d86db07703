/*
 * Wraps the reply to a bank card list request in three fields: a success flag, a
 * StBankCardListRspVo payload and an ErrorResp, all read through the NetResponse accessors. Tags 1
 * to 3 fix each field's protostuff field number, so moving the field declarations is harmless but
 * renumbering a tag changes the encoded form.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class StBankCardListRspVoPbResult_BalanceBankCardListRequest implements NetResponse<StBankCardListRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public StBankCardListRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts the argument and hands it to the typed setter. A null argument passes through, while
     * any object that is not a StBankCardListRspVo throws ClassCastException.
     */
    public void setData(Object obj) {
        setData((StBankCardListRspVo )obj);
   }
    @Override
    public StBankCardListRspVo getData() {
        return data;
    }

    public void setData(StBankCardListRspVo data) {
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
        return "StBankCardListRspVoPbResult_BalanceBankCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
