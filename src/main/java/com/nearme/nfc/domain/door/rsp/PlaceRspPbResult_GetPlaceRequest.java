/*
 * Wraps a PlaceRsp in the success, data and error envelope of NetResponse. The setters let
 * decoding or tests build the object, and calling code reads it through the getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class PlaceRspPbResult_GetPlaceRequest implements NetResponse<PlaceRsp> {
    /**
     * A primitive flag, so a message without tag 1 decodes as false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PlaceRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public PlaceRsp getData() {
        return data;
    }

    public void setData(PlaceRsp data) {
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
        return "PlaceRspPbResult_GetPlaceRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

}
