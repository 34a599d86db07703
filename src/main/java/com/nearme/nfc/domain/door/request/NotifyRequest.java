/*
 * Describes one POST call that sends a car key notification: the NotifyReq is wrapped in a
 * ProtoBody, posted to a path built by HostUrlBuilder, and answered with a Boolean, the type that
 * both getResponseDtoClass and @ModuleBinding name.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.NotifyReq;
import com.nearme.wallet.service.url.HostUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class NotifyRequest extends WalletPostRequest {
    private NotifyReq reqParameter;
    /**
     * Kept for the caller that handles the reply; this class only returns it from getRspCallBack.
     */
    private AsyncTransactionListener<Boolean> rspCallBack;

    public NotifyRequest(NotifyReq reqParameter, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        // reqParameter is sent as given, with no null check.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return HostUrlBuilder.buildUrl("nfc/car-key/notify/v1/notify-car-key");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
