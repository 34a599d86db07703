/*
 * Bundles a success flag, an EventResultRspVo payload and an ErrorResp as protostuff fields 1 to
 * 3, giving the result of a fetch command call to code that works through NetResponse.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class EventResultRspVoPbResult_FetchCommandReq implements NetResponse<EventResultRspVo> {

    @Tag(1)
    public boolean success;

    /**
     * Field type fixes which payload class is decoded for tag 2; swapping it for another type
     * changes what the encoded data maps to.
     */
    @Tag(2)
    public EventResultRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public EventResultRspVoPbResult_FetchCommandReq(){
    }

    @Override
    public EventResultRspVo getData() {
        return this.data;
    }
    public void setData(EventResultRspVo data) {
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
        return "EventResultRspVoPbResult_FetchCommandReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
