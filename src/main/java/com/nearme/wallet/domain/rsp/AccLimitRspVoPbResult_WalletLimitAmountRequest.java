/*
 * Protostuff envelope for a limit-amount reply. Tag 1 is the success flag, tag 2 the AccLimitRspVo
 * payload and tag 3 the ErrorResp, all exposed through the NetResponse getters. The three fields
 * are public and independent, so nothing here keeps data set only on success or errorResp only on
 * failure.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class AccLimitRspVoPbResult_WalletLimitAmountRequest implements NetResponse<AccLimitRspVo>{

    /**
     * This is a primitive boolean, so a decoded message without tag 1 leaves it false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AccLimitRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    @Override
    public AccLimitRspVo getData() {
        return data;
    }

    public void setData(AccLimitRspVo data) {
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
        return "AccLimitRspVoPbResult_WalletLimitAmountRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
