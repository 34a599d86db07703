/*
 * Searches cities by posting a ListCityReq to the city-list endpoint and decoding a CityList. The
 * constructor stores the parameter and the listener. getRequestBody wraps the parameter again on
 * each call, getRspCallBack hands the listener back, and the class defines no cache key of its
 * own.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.ListCityReq;
import com.nearme.nfc.domain.transit.rsp.CityList;

@ModuleBinding(value = CityList.class)
public class SearchCityRequest extends WalletPostRequest {

    private AuthTransactionListener<CityList> rspCallBack;

    private ListCityReq reqParameter;
    public SearchCityRequest(ListCityReq reqParameter,
                             AuthTransactionListener<CityList> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/city-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CityList.class;
    }

    public AuthTransactionListener<CityList> getRspCallBack() {
        return rspCallBack;
    }
}
