/*
 * Describes one POST call that fetches a door card's detail from the v2 endpoint, with an optional
 * cache. The GetCardDetailReq is wrapped in a ProtoBody, the path comes from EntranceUrlBuilder,
 * and the reply is decoded as GetCardDetailRsp. setCacheType sets the mode that getCacheType
 * reports, and getCacheKey joins the app code, CPLC and auth token.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetCardDetailReq;
import com.nearme.nfc.domain.door.rsp.GetCardDetailRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = GetCardDetailRsp.class)
public class ReqGetCardDetailRequest extends WalletPostRequest {
    private GetCardDetailReq reqParameter;
    private AuthTransactionListener<GetCardDetailRsp> rspCallBack;
    /**
     * Defaults to 0; getCacheType returns the last value passed to setCacheType.
     */
    private int cacheType = 0;

    public ReqGetCardDetailRequest(GetCardDetailReq reqParameter, AuthTransactionListener<GetCardDetailRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/get-card-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetCardDetailRsp.class;
    }

    public AuthTransactionListener<GetCardDetailRsp> getRspCallBack() {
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
            // No separators: app code "A", CPLC "C" and token "T" give "ACT"; string concatenation
            // renders a null part as "null".
            return reqParameter.getAppCode() + reqParameter.getCplc() + AccountManager.getInstance().getAuthToken();
        }
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
