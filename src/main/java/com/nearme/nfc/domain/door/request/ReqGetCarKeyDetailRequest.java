/*
 * Describes one POST call that fetches car key detail, with an optional cache. The
 * GetCardDetailReq is wrapped in a ProtoBody and posted to a car-key path built by
 * EntranceUrlBuilder, and the reply is read as GetCarKeyDetailRsp. The cache mode comes from
 * setCacheType, and the cache key combines the request's app code and CPLC with the current auth
 * token.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetCardDetailReq;
import com.nearme.nfc.domain.door.rsp.GetCarKeyDetailRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = GetCarKeyDetailRsp.class)
public class ReqGetCarKeyDetailRequest extends WalletPostRequest {
    private GetCardDetailReq reqParameter;
    private AuthTransactionListener<GetCarKeyDetailRsp> rspCallBack;
    /**
     * 0 until setCacheType is called; getCacheType simply reports it.
     */
    private int cacheType = 0;

    public ReqGetCarKeyDetailRequest(GetCardDetailReq reqParameter, AuthTransactionListener<GetCarKeyDetailRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/info/v1/get-car-key-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetCarKeyDetailRsp.class;
    }

    public AuthTransactionListener<GetCarKeyDetailRsp> getRspCallBack() {
        return rspCallBack;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    private String getKey() {
        if (reqParameter != null) {
            // The order is app code, then CPLC, then auth token, with no separators: "A" + "C" +
            // "T" gives "ACT", and any null part appears as "null".
            return reqParameter.getAppCode() + reqParameter.getCplc() + AccountManager.getInstance().getAuthToken();
        }
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
