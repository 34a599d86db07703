/*
 * Wraps a UserPinInfoRspVo result in the NetResponse shape, pairing the success flag (tag 1) with
 * the payload (tag 2) and an ErrorResp (tag 3). Each getter and setter touches only its own public
 * field, and no method checks the fields against each other, so a response can report success
 * while data is null.
 */
package com.nearme.wallet.st.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserPinInfoRspVoPbResult_QueryPswAndFourElementInfoReq implements NetResponse<UserPinInfoRspVo> {

    @Tag(2)
    public UserPinInfoRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    @Tag(1)
    public boolean success;

    public UserPinInfoRspVoPbResult_QueryPswAndFourElementInfoReq() {
    }

    @Override
    public UserPinInfoRspVo getData() {
        return data;
    }

    public void setData(UserPinInfoRspVo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // This is a primitive, so it reads false whenever nothing has set it.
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
        return "UserPinInfoRspVoPbResult_QueryPswAndFourElementInfoReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
