/*
 * Wraps a CommandRspVO payload together with a success flag and an ErrorResp under protostuff tags
 * 1 to 3; its layout and getters match the other CommandRspVO wrapper in this package.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CommandRspVOPbResult_ReqGetScriptInitRequest implements NetResponse<CommandRspVO> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public CommandRspVO data;

    /**
     * Left null unless the payload carries tag 3, so getErrorResp can return null even when
     * success is false.
     */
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
        return "CommandRspVOPbResult_ReqGetScriptInitRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }
}
