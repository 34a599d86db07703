/*
 * Wraps the reply to a bank card list request in three fields: a success flag, a
 * UserBankCardShardRspVO payload and an ErrorResp, read through the NetResponse accessors.
 * Protostuff tags 1 to 3 fix the encoded field numbers.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserBankCardShardRspVOPbResult_BankCardListReq implements NetResponse<UserBankCardShardRspVO> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public UserBankCardShardRspVO data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts the argument and delegates to the typed setter. Null passes through; any object of
     * another type throws ClassCastException.
     */
    public void setData(Object obj) {
        setData((UserBankCardShardRspVO )obj);
   }
    @Override
    public UserBankCardShardRspVO getData() {
        return data;
    }

    public void setData(UserBankCardShardRspVO data) {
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
     * A null data or errorResp is printed as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "UserBankCardShardRspVOPbResult_BankCardListReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
