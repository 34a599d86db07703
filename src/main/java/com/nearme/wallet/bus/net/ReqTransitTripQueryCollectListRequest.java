/*
 * Queries trip info by posting a TripInfoListAccordCityReq and decoding a ListTripInfoRsp, keeping
 * an AsyncTransactionListener for getRspCallBack to return. There are two constructors: the
 * two-argument one fills both fields, while the no-argument one leaves them null.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TripInfoListAccordCityReq;
import com.nearme.nfc.domain.transit.rsp.ListTripInfoRsp;

@ModuleBinding(value = ListTripInfoRsp.class)
public class ReqTransitTripQueryCollectListRequest extends WalletPostRequest {

    private AsyncTransactionListener<ListTripInfoRsp> respCallback;
    private TripInfoListAccordCityReq tripInfoListAccordCityReq;
    public ReqTransitTripQueryCollectListRequest( TripInfoListAccordCityReq tripInfoListAccordCityReq,
            AsyncTransactionListener<ListTripInfoRsp> rspCallback){
        this.respCallback = rspCallback;
        this.tripInfoListAccordCityReq = tripInfoListAccordCityReq;
    }

    public AsyncTransactionListener<ListTripInfoRsp> getRspCallBack() {
        return this.respCallback;
    }

    /**
     * Leaves the parameter and the listener null. In that case getRequestBody wraps null and
     * getRspCallBack returns null, since no setter can fill them later.
     */
    public ReqTransitTripQueryCollectListRequest() {

    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/query-trip-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListTripInfoRsp.class;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(tripInfoListAccordCityReq);
    }
}
