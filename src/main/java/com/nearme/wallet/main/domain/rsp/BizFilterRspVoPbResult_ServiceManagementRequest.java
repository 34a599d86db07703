/*
 * Network envelope for a BizFilterRspVo: a success flag, the payload and an ErrorResp under tags 1
 * to 3, exposed through the NetResponse accessors.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class BizFilterRspVoPbResult_ServiceManagementRequest implements NetResponse<BizFilterRspVo> {

    @Tag(value = 1)
    public boolean success;
    @Tag(value = 2)
    public BizFilterRspVo data;
    @Tag(value = 3)
    public ErrorResp errorResp;

    /**
     * Untyped entry point for the payload. A non-null argument of another type throws
     * ClassCastException, while null passes through; because targetDto is typed, the call resolves
     * to the BizFilterRspVo overload and does not recurse.
     */
    public void setData(Object dto) {
        BizFilterRspVo targetDto = (BizFilterRspVo) dto;
        setData(targetDto);
    }

    @Override
    public BizFilterRspVo getData() {
        return data;
    }

    public void setData(BizFilterRspVo data) {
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
        return "BizFilterRspVoPbResult_ServiceManagementRequest{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
