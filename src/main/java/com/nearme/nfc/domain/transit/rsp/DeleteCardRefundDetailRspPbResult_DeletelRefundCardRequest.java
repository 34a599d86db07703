/*
 * Result wrapper for the delete-and-refund reply, carrying a DeleteCardRefundDetailRsp through
 * NetResponse. Protostuff decodes the success flag, the refund details and the ErrorResp from tags
 * 1 to 3. Callers check isSuccess to decide whether the details or the error apply.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class DeleteCardRefundDetailRspPbResult_DeletelRefundCardRequest implements NetResponse<DeleteCardRefundDetailRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public DeleteCardRefundDetailRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts to DeleteCardRefundDetailRsp and delegates. Null is stored
     * unchanged, and a wrong type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((DeleteCardRefundDetailRsp) data);
    }

    public DeleteCardRefundDetailRspPbResult_DeletelRefundCardRequest() {
    }

    @Override
    public DeleteCardRefundDetailRsp getData() {
        return this.data;
    }

    public void setData(DeleteCardRefundDetailRsp data) {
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
        return "DeleteCardRefundDetailRspPbResult_DeletelRefundCardRequest{success=" + this.success + ", data=" + this.data + ", errorResp=" + this.errorResp + '}';
    }

}
