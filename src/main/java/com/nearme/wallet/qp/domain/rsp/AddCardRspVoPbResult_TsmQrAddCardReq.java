/*
 * Same three-field response wrapper as AddCardRspVoPbResult_TsmAddCardRequest, tagged 1 to 3, but
 * bound to a different request name. Its getters return the fields exactly as stored, with no
 * check that data is present when success is true.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class AddCardRspVoPbResult_TsmQrAddCardReq implements NetResponse<AddCardRspVo> {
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
        // Nested objects print through their own toString; a null data or errorResp prints as
        // null.
        return "AddCardRspVoPbResult_TsmQrAddCardReq{" + "success=" + success +
                ", data=" + data + ", errorResp=" + errorResp + '}';
    }


}
