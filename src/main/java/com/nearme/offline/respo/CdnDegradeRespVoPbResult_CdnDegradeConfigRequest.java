/*
 * Wraps the protobuf reply to the CDN configuration request: a success flag, the CdnDegradeRespVo
 * payload and an error object, stored under protostuff tags 1 to 3. The network layer reads these
 * through the NetResponse methods.
 */
package com.nearme.offline.respo;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CdnDegradeRespVoPbResult_CdnDegradeConfigRequest implements NetResponse<CdnDegradeRespVo> {

    @Tag(1)
    public boolean success;

    @Tag(2)
    public CdnDegradeRespVo data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * This untyped setter casts its argument, so any type other than CdnDegradeRespVo throws
     * ClassCastException. Null passes through the cast.
     */
    public void setData(Object t) {
        setData((CdnDegradeRespVo) t);
    }

    @Override
    public CdnDegradeRespVo getData() {
        return data;
    }

    public void setData(CdnDegradeRespVo data) {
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
        return "CdnDegradeRespVoPbResult_CdnDegradeConfigRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
