package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * Response envelope for the auth-status call (UserAuthHelper), pairing the success flag and error with
 * the UserAuthStatusRspVo payload.
 */
public class UserAuthStatusRspVoPbResult_AuthStatusRequest implements NetResponse<UserAuthStatusRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public UserAuthStatusRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts its argument to UserAuthStatusRspVo; any other non-null type throws
     * ClassCastException, and null clears data.
     */
    public void setData(Object obj) {
        setData((UserAuthStatusRspVo )obj);
   }
    @Override
    public UserAuthStatusRspVo getData() {
        return data;
    }

    public void setData(UserAuthStatusRspVo data) {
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
        return "UserAuthStatusRspVoPbResult_AuthStatusRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
