/*
 * Wraps the card detail coupon result with a success flag and an ErrorResp, stored in public
 * fields under protostuff tags 1 to 3, to meet the NetResponse contract.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class UserCouponsRespPbResult_ReqGetCardDetailCouponRequest implements NetResponse<UserCouponsResp> {

    @Tag(1)
    public boolean success;
    
    @Tag(2)
    public UserCouponsResp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts and delegates to the typed setter; null passes through, and any other type throws
     * ClassCastException.
     */
    public void setData(Object data) {
        setData((UserCouponsResp) data);
    }

    @Override
    public UserCouponsResp getData() {
        return data;
    }
    
    public void setData(UserCouponsResp data) {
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
        // data prints through UserCouponsResp's inherited Object.toString, showing the class name
        // and hash code rather than the coupons.
        return "UserCouponsRespPbResult_ReqGetCardDetailCouponRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
