/*
 * Posts a TripInfoCollectReq to the trip-info-cancel-collect endpoint and decodes a Boolean reply.
 * It takes the same parameter type as the collect request, so the same object can be sent to
 * either endpoint; the only difference between the two is the URL.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TripInfoCollectReq;

@ModuleBinding(value = Boolean.class)
public class ReqTransitTripCancelCollectRequest extends WalletPostRequest {

    private TripInfoCollectReq tripInfoCollectReq;

    private AuthTransactionListener<Boolean> respCallback;

    public ReqTransitTripCancelCollectRequest(final TripInfoCollectReq tripInfoCollectReq,
                                              final AuthTransactionListener<Boolean> respCallback) {
        this.tripInfoCollectReq = tripInfoCollectReq;
        this.respCallback = respCallback;
    }

    /**
     * Named getRspCallBack to match the other requests even though the field it returns is called
     * respCallback.
     */
    public AuthTransactionListener<Boolean> getRspCallBack() {
        return this.respCallback;
    }
    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(tripInfoCollectReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/trip-info-cancel-collect");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
