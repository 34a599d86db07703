/*
 * Carries one reply as a success flag, a ListSwipeNoticeRsp payload and an ErrorResp. These are
 * read through the NetResponse getters.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ListSwipeNoticeRspPbResult_ReqGetSwipeNoticeRequest implements NetResponse<ListSwipeNoticeRsp> {

    /**
     * The three tag numbers key the fields on the wire. success reads false, and data and
     * errorResp read null, when their tags are absent.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public ListSwipeNoticeRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    public ListSwipeNoticeRspPbResult_ReqGetSwipeNoticeRequest() {
    }

    @Override
    public ListSwipeNoticeRsp getData() {
        return data;
    }

    public void setData(ListSwipeNoticeRsp data) {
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
        // data is rendered through ListSwipeNoticeRsp, which has no toString override, so it
        // appears as its class name and hash rather than its contents.
        return "ListSwipeNoticeRspPbResult_ReqGetSwipeNoticeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
