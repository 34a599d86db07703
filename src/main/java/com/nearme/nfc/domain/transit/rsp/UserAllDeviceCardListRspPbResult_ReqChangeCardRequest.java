/*
 * Wraps the all-device card result with a success flag and an ErrorResp to fulfil the NetResponse
 * contract, so the network layer can hand back either data or an error; the public fields carry
 * protostuff tags 1 to 3.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserAllDeviceCardListRspPbResult_ReqChangeCardRequest implements NetResponse<UserAllDeviceCardListRsp> {
    @Tag(1)
    public boolean success;
    @Tag(2)
    public UserAllDeviceCardListRsp data;
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped overload that casts and delegates to the typed setter; a null passes through, while
     * an object of any other type throws ClassCastException.
     */
    public void setData(Object o) {
        this.setData((UserAllDeviceCardListRsp) o);
    }

    @Override
    public UserAllDeviceCardListRsp getData() {
        return this.data;
    }

    public void setData(UserAllDeviceCardListRsp data) {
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
        return "UserAllDeviceCardListRspPbResult_ReqChangeCardRequest{" +
                "success=" + this.success +
                ", data=" + this.data +
                ", errorResp=" + this.errorResp +
                '}';
    }
}
