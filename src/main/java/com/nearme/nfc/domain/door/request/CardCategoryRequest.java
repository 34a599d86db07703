/*
 * Describes a POST call that sends a GetCategoryListReq as a ProtoBody to the door display list
 * path and expects a CardDisplayListRsp. Caching can be adjusted per instance: setCacheType
 * changes the value getCacheType reports. getCacheKey joins the request's getCplc value with the
 * account's SSO id hash, so keys differ both by that value and by account.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetCategoryListReq;
import com.nearme.nfc.domain.door.rsp.CardDisplayListRsp;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取门禁Request
 */
@ModuleBinding(CardDisplayListRsp.class)
public class CardCategoryRequest extends WalletPostRequest {
    private GetCategoryListReq reqParameter;
    private AsyncTransactionListener<CardDisplayListRsp> rspCallBack;

    public CardCategoryRequest(GetCategoryListReq req, AsyncTransactionListener<CardDisplayListRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/list_door_display");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardDisplayListRsp.class;
    }

    public AsyncTransactionListener<CardDisplayListRsp> getRspCallBack() {
        return rspCallBack;
    }
    /**
     * With no request object the key is an empty string; otherwise, for example, a getCplc value
     * of "A1" and a hash of "h9" give "A1h9".
     */
    private String getKey() {
        return reqParameter != null ? reqParameter.getCplc() + AccountUtils.getSsoIdHash() : "";
    }


    /**
     * Starts at 0, the same fixed value CarBrandListRequest reports, and changes only through
     * setCacheType.
     */
    private int cacheType = 0;

    /**
     * Accepts any int with no range check; getCacheType reads the field on each call, so it
     * reports whatever was set last.
     */
    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
