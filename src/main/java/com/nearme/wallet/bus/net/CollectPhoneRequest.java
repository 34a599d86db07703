/*
 * Describes a POST to the collect-phone endpoint. The CollectPhoneReq is sent as a ProtoBody, and
 * the reply is read as a plain Boolean, as both the binding annotation and getResponseDtoClass
 * declare.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CollectPhoneReq;

@ModuleBinding(value = Boolean.class)
public class CollectPhoneRequest extends WalletPostRequest {

    private CollectPhoneReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public CollectPhoneRequest(CollectPhoneReq reqParameter,
                               AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/collect-phone");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * Returns the listener given to the constructor; no code in this class invokes it.
     */
    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
