/*
 * Wraps a CommandRspVO payload with a success flag and an ErrorResp, tagged 1 to 3 for protostuff,
 * and returns them through the NetResponse getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CommandRspVOPbResult_ReqGetFollowScriptRequest implements NetResponse<CommandRspVO> {

    /**
     * Primitive boolean, so isSuccess returns false whenever tag 1 is absent.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CommandRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public CommandRspVO getData() {
        return this.data;
    }

    public void setData(CommandRspVO data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "CommandRspVOPbResult_ReqGetFollowScriptRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
