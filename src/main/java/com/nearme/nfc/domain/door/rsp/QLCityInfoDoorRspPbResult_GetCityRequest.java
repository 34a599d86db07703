/*
 * Envelope around a QLCityInfoDoorRsp city reply, using the same success, data and errorResp shape
 * with tags 1 to 3 as the other NetResponse wrappers in this package.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QLCityInfoDoorRspPbResult_GetCityRequest implements NetResponse<QLCityInfoDoorRsp> {
    /**
     * Defaults to false, so an encoded message lacking this tag reads as a failure through
     * isSuccess.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public QLCityInfoDoorRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public QLCityInfoDoorRsp getData() {
        return data;
    }

    public void setData(QLCityInfoDoorRsp data) {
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

    /**
     * Meant for logging; nested objects contribute whatever their own toString returns.
     */
    @Override
    public String toString() {
        return "QLCityInfoDoorRspPbResult_GetCityRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

}
