/*
 * Wraps a TransitCouponListRsp with a success flag and an ErrorResp under the NetResponse
 * interface, so generic network code reads all three alike; the public fields carry protostuff
 * tags 1 to 3.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class TransitCouponListRspPbResult_ReqTransitCouponListRequest implements NetResponse<TransitCouponListRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public TransitCouponListRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * The cast throws ClassCastException for a body of any other type; null clears data.
     */
    public void setData(Object data) {
        this.data = (TransitCouponListRsp) data;
    }

    @Override
    public TransitCouponListRsp getData() {
        return data;
    }

    public void setData(TransitCouponListRsp data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // Returns the flag alone, whether or not data or errorResp is set.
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
        return "TransitCouponListRspPbResult_ReqTransitCouponListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
