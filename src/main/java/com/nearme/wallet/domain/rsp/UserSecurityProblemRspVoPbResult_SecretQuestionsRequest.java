/*
 * Wraps the reply to a security question request in three fields: a success flag, a
 * UserSecurityProblemRspVo payload and an ErrorResp, read through the NetResponse accessors.
 * Protostuff tags 1 to 3 fix the encoded field numbers.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserSecurityProblemRspVoPbResult_SecretQuestionsRequest implements NetResponse<UserSecurityProblemRspVo> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public UserSecurityProblemRspVo data;
    @Tag(3)
    public ErrorResp errorResp;


    /**
     * Casts the argument and delegates to the typed setter. Null passes through; any other type
     * throws ClassCastException.
     */
    public void setData(Object obj) {
        setData((UserSecurityProblemRspVo )obj);
   }
    @Override
    public UserSecurityProblemRspVo getData() {
        return data;
    }

    public void setData(UserSecurityProblemRspVo data) {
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

    /**
     * UserSecurityProblemRspVo does not override toString, so data prints only as its class name
     * and hash.
     */
    @Override
    public String toString() {
        return "UserSecurityProblemRspVoPbResult_SecretQuestionsRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
