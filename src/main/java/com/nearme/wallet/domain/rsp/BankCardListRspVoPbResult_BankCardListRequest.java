/*
 * Protostuff envelope for a bank-card-list reply. Tag 1 is the success flag, tag 2 a
 * BankCardListRspVo and tag 3 an ErrorResp, returned via the NetResponse getters. The three fields
 * are public and set separately, so no combination of them is ruled out here.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class BankCardListRspVoPbResult_BankCardListRequest implements NetResponse<BankCardListRspVo>{

    /**
     * This is a primitive, so it decodes as false whenever tag 1 is missing.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public BankCardListRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public BankCardListRspVo getData() {
        return data;
    }

    public void setData(BankCardListRspVo data) {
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
        return "BankCardListRspVoPbResult_BankCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
