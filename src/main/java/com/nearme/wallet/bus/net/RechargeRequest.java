/*
 * Posts a RechargeReq as a protobuf body to "nfc/transit/order/v2/recharge", a v2 path, and
 * declares RechargeRsp as the response type. The UiTransactionListener passed to the constructor
 * is kept unchanged and returned by getRechargeCallback. This class never calls it.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.RechargeReq;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.transaction.UiTransactionListener;

/**
 * 交通卡充值
 *
 */
@ModuleBinding(value = RechargeRsp.class)
public class RechargeRequest extends WalletPostRequest {

    private RechargeReq rechargeReq;

    private UiTransactionListener<RechargeRsp> rechargeCallback;

    /**
     * No setters exist, so the request and listener chosen here stay fixed for the object's life.
     */
    public RechargeRequest(RechargeReq rechargeReq, UiTransactionListener<RechargeRsp> rechargeCallback) {
        this.rechargeReq = rechargeReq;
        this.rechargeCallback = rechargeCallback;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v2/recharge");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(rechargeReq);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RechargeRsp.class;
    }

    public UiTransactionListener<RechargeRsp> getRechargeCallback() {
        return rechargeCallback;
    }

}
