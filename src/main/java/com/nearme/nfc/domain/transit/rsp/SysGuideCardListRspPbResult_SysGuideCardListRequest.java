/*
 * Wraps a SysGuideCardListRsp with a success flag and an ErrorResp, and implements NetResponse so
 * generic network code can read all three through one interface; the public fields carry
 * protostuff tags 1 to 3.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class SysGuideCardListRspPbResult_SysGuideCardListRequest implements NetResponse<SysGuideCardListRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public SysGuideCardListRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Takes any Object; the cast throws ClassCastException for another type, while null passes the
     * cast and clears data.
     */
    public void setData(Object data) {
        this.data = (SysGuideCardListRsp) data;
    }

    @Override
    public SysGuideCardListRsp getData() {
        return data;
    }

    public void setData(SysGuideCardListRsp data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // Reads only the flag; data may still be null even when it is true, so callers check both.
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
        return "SysGuideCardListRspPbResult_SysGuideCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
