/*
 * Lists the user's transit coupons by posting a TransitCouponListReq to the list-user-coupon
 * endpoint and decoding a TransitCouponListRsp. The listener given to the constructor can be
 * swapped later with setRspCallBack, and getRspCallBack returns whichever listener was set last.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TransitCouponListReq;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;

@ModuleBinding(value = TransitCouponListRsp.class)
public class ReqTransitCouponListRequest extends WalletPostRequest {

    private AuthTransactionListener<TransitCouponListRsp> rspCallBack;

    private TransitCouponListReq reqParameter;
    public ReqTransitCouponListRequest(TransitCouponListReq reqParameter,
                                       AuthTransactionListener<TransitCouponListRsp> callback) {
        this.reqParameter = reqParameter;
        this.rspCallBack = callback;
    }

    public AuthTransactionListener<TransitCouponListRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Replaces the stored listener; passing null makes getRspCallBack return null from then on.
     */
    public void setRspCallBack(AuthTransactionListener<TransitCouponListRsp> rspCallBack) {
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/list-user-coupon");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return TransitCouponListRsp.class;
    }
}
