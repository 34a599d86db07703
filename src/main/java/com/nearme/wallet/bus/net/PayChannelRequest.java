/*
 * Posts a PayChannelReq as a protobuf body to "nfc/transit/pay/v1/list-pay-channel" and expects
 * PayChannelRsp. It also overrides getCacheKey, keying on the request's app code alone. The
 * UiTransactionListener is stored at construction and returned by getPayChannelRspCallBack, with
 * no other use in this class.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.PayChannelReq;
import com.nearme.nfc.domain.transit.rsp.PayChannelRsp;
import com.nearme.transaction.UiTransactionListener;

@ModuleBinding(value = PayChannelRsp.class)
public class PayChannelRequest extends WalletPostRequest {

    private PayChannelReq payChannelReq;

    private UiTransactionListener<PayChannelRsp> payChannelRspCallBack;

    public PayChannelRequest(PayChannelReq payChannelReq, UiTransactionListener<PayChannelRsp> payChannelRspCallBack) {
        this.payChannelReq = payChannelReq;
        this.payChannelRspCallBack = payChannelRspCallBack;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/pay/v1/list-pay-channel");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(payChannelReq);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PayChannelRsp.class;
    }

    public UiTransactionListener<PayChannelRsp> getPayChannelRspCallBack() {
        return payChannelRspCallBack;
    }


    /**
     * The key is only the app code, so two requests with the same app code get the same key
     * whatever other fields their PayChannelReq holds. For example, app code "A" gives the key
     * "A".
     */
    @Override
    public String getCacheKey() {
        return payChannelReq.getAppCode();
    }
}
