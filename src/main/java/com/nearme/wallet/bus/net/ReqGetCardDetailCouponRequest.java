/*
 * Posts a UserCouponReq as a protobuf body to "nfc/transit/order/v1/list-user-coupon" and expects
 * UserCouponsResp. It overrides getCacheKey with a key made from four request fields, so the key
 * follows all four of them. The AsyncTransactionListener is stored at construction and returned by
 * getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;

/**
 * 交通卡查询卡优惠券
 *
 */
@ModuleBinding(value = UserCouponsResp.class)
public class ReqGetCardDetailCouponRequest extends WalletPostRequest {

    private UserCouponReq reqParameter;

    private AsyncTransactionListener<UserCouponsResp> rspCallBack;

    public ReqGetCardDetailCouponRequest(UserCouponReq reqParameter, AsyncTransactionListener<UserCouponsResp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/list-user-coupon");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserCouponsResp.class;
    }

    public AsyncTransactionListener<UserCouponsResp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * The order is aid, coupon types, coupon status, app code, joined by "&": aid "A", types "1",
     * status "0" and app code "X" give "A&1&0&X". Non-string values appear as their string
     * conversion. A null reqParameter yields the empty string.
     */
    @Override
    public String getCacheKey() {
        if (reqParameter != null) {
            return reqParameter.getAid()+"&"+reqParameter.getCouponTypes()+"&"+reqParameter.getCouponStatus()+"&"+reqParameter.getAppCode();
        }
        return "";
    }


}
