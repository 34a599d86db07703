/*
 * Response envelope for the third-party card enrollment call. It carries a
 * ThirdPartnerCardEnrollRsp payload with success and error fields under protostuff tags 1 to 3. It
 * implements NetResponse like the other envelopes.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ThirdPartnerCardEnrollRspPbResult_CardEnrollForThirdReq implements NetResponse<ThirdPartnerCardEnrollRsp> {
    @Tag(1)
    public boolean success;

    /**
     * The payload type is not Serializable, so only the protostuff path applies to it.
     */
    @Tag(2)
    public ThirdPartnerCardEnrollRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public ThirdPartnerCardEnrollRsp getData() {
        return data;
    }

    public void setData(ThirdPartnerCardEnrollRsp data) {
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
     * Required by NetResponse; setData and setSuccess are this class's own.
     */
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        return "ThirdPartnerCardEnrollRspPbResult_CardEnrollForThirdReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
