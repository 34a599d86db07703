/*
 * Network envelope for a single BusinessEntryRspVo: a success flag, the payload and an ErrorResp
 * under tags 1 to 3, read through the NetResponse accessors.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class BusinessEntryRspVoPbResult_IndexNoticeRequest implements NetResponse<BusinessEntryRspVo> {

    @Tag(value = 1)
    public boolean success;
    @Tag(value = 2)
    public BusinessEntryRspVo data;
    @Tag(value = 3)
    public ErrorResp errorResp;

    /**
     * Untyped entry point that casts and delegates. An argument of another type throws
     * ClassCastException, while null is stored as null; the typed local makes the call resolve to
     * the BusinessEntryRspVo overload.
     */
    public void setData(Object dto) {
        BusinessEntryRspVo targetDto = (BusinessEntryRspVo) dto;
        setData(targetDto);
    }

    @Override
    public BusinessEntryRspVo getData() {
        return data;
    }

    public void setData(BusinessEntryRspVo data) {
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
        // Nests the payload's own toString, so any masked fields in the entry print as stored.
        return "BusinessEntryRspVoPbResult_IndexNoticeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
