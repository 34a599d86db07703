/*
 * Wraps an UpdateQrCodeInfoRsp with a success flag and an ErrorResp so it can be handled through
 * NetResponse; the public fields hold protostuff tags 1 to 3 and can also be set directly.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UpdateQrCodeInfoRspPbResult_TransitUpdateShiftQrCodeInfoRequest implements NetResponse<UpdateQrCodeInfoRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public UpdateQrCodeInfoRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts an untyped body; a body of another type throws ClassCastException, and null clears
     * data.
     */
    public void setData(Object data) {
        this.data = (UpdateQrCodeInfoRsp) data;
    }

    @Override
    public UpdateQrCodeInfoRsp getData() {
        return data;
    }

    public void setData(UpdateQrCodeInfoRsp data) {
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
        // Appends data through the default Object toString, so the URL itself does not appear in
        // this text.
        return "UpdateQrCodeInfoRspPbResult_TransitUpdateShiftQrCodeInfoRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
