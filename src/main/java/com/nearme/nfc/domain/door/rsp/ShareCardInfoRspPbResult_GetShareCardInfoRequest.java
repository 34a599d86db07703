/*
 * Envelope for the share-card info reply, pairing a ShareCardInfoRsp payload with the success flag
 * and ErrorResp that NetResponse requires.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ShareCardInfoRspPbResult_GetShareCardInfoRequest implements NetResponse<ShareCardInfoRsp> {
    @Tag(1)
    public boolean success;

    /**
     * Stays null when the message has no tag 2, so getData can return null whatever success holds.
     */
    @Tag(2)
    public ShareCardInfoRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public ShareCardInfoRsp getData() {
        return data;
    }

    public void setData(ShareCardInfoRsp data) {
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

    /**
     * Overrides the interface setter, unlike setData and setSuccess, which exist only on this
     * class.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "ShareCardInfoRspPbResult_GetShareCardInfoRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

}
