/*
 * Holds one reply as a success flag, a NewMsgChannelQueryRspVo payload and an ErrorResp. The
 * NetResponse getters hand these back.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class NewMsgChannelQueryRspVoPbResult_MessageChannelRequest implements NetResponse<NewMsgChannelQueryRspVo> {
    /**
     * Tag numbers are the wire keys and must stay stable. An absent tag 1 leaves success at false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public NewMsgChannelQueryRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public NewMsgChannelQueryRspVoPbResult_MessageChannelRequest() {
    }

    @Override
    public NewMsgChannelQueryRspVo getData() {
        return data;
    }

    public void setData(NewMsgChannelQueryRspVo data) {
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
        // data prints through NewMsgChannelQueryRspVo, which has no toString override, so it shows
        // its class name and hash. A null payload prints as data=null.
        return "NewMsgChannelQueryRspVoPbResult_MessageChannelRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
