/*
 * Wraps the reply to a message query in three fields: a success flag, a UserMessageInfoQueryRspVo
 * payload and an ErrorResp, read through the NetResponse accessors. Tags 1 to 3 fix each field's
 * protostuff field number.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserMessageInfoQueryRspVoPbResult_MessageRequest implements NetResponse<UserMessageInfoQueryRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public UserMessageInfoQueryRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts the argument and delegates to the typed setter. A null argument passes through; an
     * object of any other type throws ClassCastException.
     */
    public void setData(Object obj) {
        setData((UserMessageInfoQueryRspVo )obj);
   }
    @Override
    public UserMessageInfoQueryRspVo getData() {
        return data;
    }

    public void setData(UserMessageInfoQueryRspVo data) {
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
        return "UserMessageInfoQueryRspVoPbResult_MessageRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
