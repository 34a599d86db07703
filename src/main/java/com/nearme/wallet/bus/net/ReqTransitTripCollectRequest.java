/*
 * Posts a TripInfoCollectReq to the trip-info-collect endpoint and decodes a Boolean reply. Apart
 * from the URL, it matches the cancel-collect request line for line, so a change to body or
 * listener handling usually has to be made in both.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TripInfoCollectReq;

@ModuleBinding(value = Boolean.class)
public class ReqTransitTripCollectRequest extends WalletPostRequest {


    private TripInfoCollectReq tripInfoCollectReq;

    private AuthTransactionListener<Boolean> respCallback;

    public ReqTransitTripCollectRequest(final TripInfoCollectReq tripInfoCollectReq,
                                        final AuthTransactionListener<Boolean> respCallback) {
        this.tripInfoCollectReq = tripInfoCollectReq;
        this.respCallback = respCallback;
    }

    /**
     * Returns the listener passed to the constructor; the class never replaces it.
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
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/trip-info-collect");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
