package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * pb转换对象
 */

public class AcctInfoManageRspVoPbResult_WalletBalanceAboutRequest implements NetResponse<AcctInfoManageRspVo>{

    /**
     * The tags fix the wire order: success, then data, then errorResp.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AcctInfoManageRspVo data;

    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Null when the payload is absent, even when isSuccess is true.
     */
    @Override
    public AcctInfoManageRspVo getData() {
        return data;
    }

    public void setData(AcctInfoManageRspVo data) {
        this.data = data;
    }

    /**
     * Primitive boolean; a missing field decodes as false.
     */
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
        return "AcctInfoManageRspVoPbResult_WalletBalanceAboutRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
