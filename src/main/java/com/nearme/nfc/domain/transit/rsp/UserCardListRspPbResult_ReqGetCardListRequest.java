/*
 * Wraps the user card list result together with a success flag and an ErrorResp, stored in public
 * fields under protostuff tags 1 to 3, to satisfy the NetResponse contract.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserCardListRspPbResult_ReqGetCardListRequest implements NetResponse<UserCardListRsp> {

    @Tag(1)
    public boolean success;
    
    @Tag(2)
    public UserCardListRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts its argument to UserCardListRsp and delegates; null is accepted, and any other type
     * throws ClassCastException.
     */
    public void setData(Object data) {
        setData((UserCardListRsp) data);
    }

    @Override
    public UserCardListRsp getData() {
        return data;
    }
    
    public void setData(UserCardListRsp data) {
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
        return this.errorResp;
    }
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        // data is printed with UserCardListRsp's inherited Object.toString, which shows the class
        // name and hash code, not its fields.
        return "UserCardListRspPbResult_ReqGetCardListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
