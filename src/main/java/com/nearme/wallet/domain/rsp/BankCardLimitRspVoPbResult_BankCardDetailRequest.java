/*
 * Protostuff envelope for a bank-card-detail reply. It holds a success flag at tag 1, a
 * BankCardLimitRspVo at tag 2 and an ErrorResp at tag 3, all read through the NetResponse getters.
 * Nothing in this class ties data or errorResp to the value of success.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class BankCardLimitRspVoPbResult_BankCardDetailRequest implements NetResponse<BankCardLimitRspVo>{

    /**
     * This field defaults to false when the reply lacks tag 1.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public BankCardLimitRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public BankCardLimitRspVo getData() {
        return data;
    }

    public void setData(BankCardLimitRspVo data) {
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
        return "BankCardLimitRspVoPbResult_BankCardDetailRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
