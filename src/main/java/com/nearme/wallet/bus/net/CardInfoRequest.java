/*
 * Describes a POST to the get-card-desc endpoint. The CardInfoReq goes out as a ProtoBody, the
 * reply is read as CardInfoRsp, and the stored listener is returned by getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardInfoReq;
import com.nearme.nfc.domain.transit.rsp.CardInfoRsp;
import com.nearme.wallet.account.AccountManager;

@ModuleBinding(value = CardInfoRsp.class)
public class CardInfoRequest extends WalletPostRequest {

    private CardInfoReq reqParameter;
    private AsyncTransactionListener<CardInfoRsp> rspCallBack;

    public CardInfoRequest(CardInfoReq reqParameter, AsyncTransactionListener<CardInfoRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/get-card-desc");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardInfoRsp.class;
    }

    public AsyncTransactionListener<CardInfoRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * The key is the request's app code followed by the auth token read at call time; a null
     * request yields an empty key, and getCacheKey returns this same value.
     */
    public String getKey() {
        return reqParameter != null ? reqParameter.getAppCode() + AccountManager
                .getInstance().getAuthToken() : "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
