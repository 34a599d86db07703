/*
 * Wraps the reply to a wallet charge request in three fields: a success flag, a TopUpRspVo payload
 * and an ErrorResp, read through the NetResponse accessors. Protostuff tags 1 to 3 fix the encoded
 * field numbers.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class TopUpRspVoPbResult_WalletChargeRequest implements NetResponse<TopUpRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public TopUpRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts the argument, then delegates to the typed setter. Null passes through; any other type
     * throws ClassCastException.
     */
    public void setData(Object obj) {
        setData((TopUpRspVo )obj);
   }
    @Override
    public TopUpRspVo getData() {
        return data;
    }

    public void setData(TopUpRspVo data) {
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

    /**
     * String concatenation prints a null data or errorResp as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "TopUpRspVoPbResult_WalletChargeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
