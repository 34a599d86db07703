/*
 * Bundles one reply as a success flag, an IndexPromoteRspVo payload and an ErrorResp. All three
 * are reachable through the NetResponse accessors.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class IndexPromoteRspVoPbResult_PromoteRequest implements NetResponse<IndexPromoteRspVo> {
    /**
     * The tag numbers are the keys used on the wire, so each must stay unique and unchanged.
     * success defaults to false when tag 1 is absent.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public IndexPromoteRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public IndexPromoteRspVoPbResult_PromoteRequest() {
    }

    @Override
    public IndexPromoteRspVo getData() {
        return data;
    }

    public void setData(IndexPromoteRspVo data) {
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
        // Nested values use their own toString. With nothing set, the output is
        // IndexPromoteRspVoPbResult_PromoteRequest{success=false, data=null, errorResp=null}.
        return "IndexPromoteRspVoPbResult_PromoteRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
