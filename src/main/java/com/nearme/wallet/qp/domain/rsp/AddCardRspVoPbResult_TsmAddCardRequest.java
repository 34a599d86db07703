/*
 * Wraps an AddCardRspVo as a network response made of a success flag, the payload and an
 * ErrorResp, tagged 1 to 3 for protostuff. getData returns data whatever success holds, since
 * nothing here links the two, so callers check isSuccess first.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class AddCardRspVoPbResult_TsmAddCardRequest implements NetResponse<AddCardRspVo> {
    @Tag(value = 1)
    public boolean success;
    @Tag(value = 2)
    public AddCardRspVo data;
    @Tag(value = 3)
    public ErrorResp errorResp;

    @Override
    public AddCardRspVo getData() {
        return data;
    }

    public void setData(AddCardRspVo data) {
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
        // Appends data and errorResp through their own toString methods, so the card response's
        // fields appear in full.
        return "AddCardRspVoPbResult_TsmAddCardRequest{" + "success=" + success
                + ", data=" + data + ", errorResp=" + errorResp + '}';
    }

}
