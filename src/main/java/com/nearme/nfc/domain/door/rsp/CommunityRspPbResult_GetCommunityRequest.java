/*
 * Wraps a CommunityRsp payload with a success flag and an ErrorResp, tagged 1 to 3 for protostuff,
 * and returns them through the NetResponse getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CommunityRspPbResult_GetCommunityRequest implements NetResponse<CommunityRsp> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public CommunityRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Returns data without looking at success, so it is null whenever tag 2 was not sent.
     */
    @Override
    public CommunityRsp getData() {
        return this.data;
    }

    public void setData(CommunityRsp data) {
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
        // Null fields print as the text null through string concatenation.
        return "CommunityRspPbResult_GetCommunityRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
