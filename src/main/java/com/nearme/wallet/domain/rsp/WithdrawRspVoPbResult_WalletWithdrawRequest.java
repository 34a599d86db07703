/*
 * Envelope for a withdrawal call whose payload is WithdrawRspVo. The payload's Parcelable support
 * does not extend here: this wrapper holds only the tagged success flag, data and ErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class WithdrawRspVoPbResult_WalletWithdrawRequest implements NetResponse<WithdrawRspVo> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public WithdrawRspVo data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The typed overload does the assignment. This one only casts, so null is stored as is and an
     * object of any other type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((WithdrawRspVo) data);
    }

    @Override
    public WithdrawRspVo getData() {
        return data;
    }

    public void setData(WithdrawRspVo data) {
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
        // The nested data prints through the StringBuilder.append(Object) overload. WithdrawRspVo
        // has no toString of its own, so it appears as the default class-name-and-hash form.
        final StringBuilder sb = new StringBuilder("WithdrawRspVoPbResult_WalletWithdrawRequest{");
        sb.append("success=").append(success);
        sb.append(", data=").append(data);
        sb.append(", errorResp=").append(errorResp);
        sb.append('}');
        return sb.toString();
    }
}
