/*
 * Wraps a DomainNameCheckRsp as a NetResponse: a success flag, the payload and an ErrorResp,
 * tagged 1 to 3 for protostuff. Fields can be written directly or through the setters.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Domain name check Response
 */
public class DomainNameCheckRspPbResult_UnionPayScanCheckDomainRequest implements NetResponse<DomainNameCheckRsp> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public DomainNameCheckRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public DomainNameCheckRsp getData() {
        return data;
    }

    public void setData(DomainNameCheckRsp data) {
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
        // DomainNameCheckRsp supplies its own toString, so isPass and source appear inline in this
        // output.
        return "DomainNameCheckRspPbResult_UnionPayScanCheckDomainRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
