/*
 * Response envelope for the nonce request. Protostuff tags 1 to 3 map the serialized fields onto a
 * success flag, a FingerSignNonceRspVO payload and an ErrorResp, and the NetResponse accessors
 * return them as stored.
 */
package com.nearme.wallet.soter.net;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class FingerSignNonceRspVOPbResult_SoterChallengeRequest implements NetResponse<FingerSignNonceRspVO> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public FingerSignNonceRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The flag is returned as decoded and is not checked against data or errorResp, so a true flag
     * with null data passes through unchanged.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public FingerSignNonceRspVO getData() {
        return data;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    public void setData(FingerSignNonceRspVO data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "FingerSignNonceRspVOPbResult_SoterChallengeRequest{"
                + "success=" + success
                + ", data=" + data
                + ", errorResp=" + errorResp
                + '}';
    }
}
