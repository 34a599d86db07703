/*
 * Describes a POST call that sends a PlaceReq as a ProtoBody to the location list path and expects
 * a PlaceRsp. Its cache key is only the request's province code, so requests for the same province
 * share a key whatever else they hold and whoever is signed in. Cache type is left to the base
 * class.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.PlaceReq;
import com.nearme.nfc.domain.door.rsp.PlaceRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取地点列表Request
 */
@ModuleBinding(PlaceRsp.class)
public class GetPlaceRequest extends WalletPostRequest {
    private PlaceReq reqParameter;
    private AsyncTransactionListener<PlaceRsp> rspCallBack;

    public GetPlaceRequest(PlaceReq req, AsyncTransactionListener<PlaceRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v1/list-location");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PlaceRsp.class;
    }

    public AsyncTransactionListener<PlaceRsp> getRspCallBack() {
        return rspCallBack;
    }
    /**
     * With no request object the key is empty; otherwise the province code is returned as it
     * stands.
     */
    private String getKey() {
        return reqParameter == null ? "" : reqParameter.getProvinceCode();
    }
    @Override
    public String getCacheKey() {
        return getKey();
    }
}
