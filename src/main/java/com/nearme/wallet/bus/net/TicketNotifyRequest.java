/*
 * Posts a TicketNotifyReq to the ticket-notify endpoint and decodes a Boolean reply, keeping an
 * AsyncTransactionListener for getRspCallBack to return. As in the other requests, the annotation
 * and getResponseDtoClass must agree on the response type, which here is Boolean.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TicketNotifyReq;

@ModuleBinding(value = Boolean.class)
public class TicketNotifyRequest extends WalletPostRequest {

    private AsyncTransactionListener<Boolean> rspCallBack;

    private TicketNotifyReq reqParameter;

    public TicketNotifyRequest(TicketNotifyReq reqParameter, AsyncTransactionListener<Boolean> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Wraps the stored parameter as given, without any null check, so a null parameter
        // produces a body built from null.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/notify/v1/ticket-notify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
