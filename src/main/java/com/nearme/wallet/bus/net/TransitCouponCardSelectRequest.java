/*
 * Describes one POST call that sends a TransitCouponCardSelectReq as a protobuf body to the coupon
 * connection-details endpoint and expects a TransitCouponCardSelectRsp back. The network layer
 * reads the body, URL and response class through the overrides. The listener is given at
 * construction and can be replaced later through setRspCallback.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TransitCouponCardSelectReq;
import com.nearme.nfc.domain.transit.rsp.TransitCouponCardSelectRsp;

/**
 * The bound class matches what getResponseDtoClass returns, so a change to one must be made to the
 * other.
 */
@ModuleBinding(value = TransitCouponCardSelectRsp.class)
public class TransitCouponCardSelectRequest extends WalletPostRequest {
    private AuthTransactionListener<TransitCouponCardSelectRsp> rspCallback;

    private TransitCouponCardSelectReq reqParameter;

    /**
     * @param reqParameter requestBody参数
     */
    public TransitCouponCardSelectRequest(TransitCouponCardSelectReq reqParameter,
            AuthTransactionListener<TransitCouponCardSelectRsp> callBack) {
        this.reqParameter = reqParameter;
        this.rspCallback = callBack;
    }

    public AuthTransactionListener<TransitCouponCardSelectRsp> getRspCallback() {
        return rspCallback;
    }

    public void setRspCallback(AuthTransactionListener<TransitCouponCardSelectRsp> rspCallback) {
        this.rspCallback = rspCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new ProtoBody wraps the stored request object each time this is called.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        // WalletUrlBuilder prefixes the host and may encrypt this relative path.
        return WalletUrlBuilder.buildUrl("nfc/transit/coupon/v1/coupon-connection-details");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return TransitCouponCardSelectRsp.class;
    }
}
