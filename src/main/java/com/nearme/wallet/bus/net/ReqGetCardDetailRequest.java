/*
 * Posts a CardDetailReq as a protobuf body to "nfc/transit/card/v2/get-card-detail" and expects
 * CardDetailRsp. Two settable ints ride along: type, which is mixed into the cache key, and
 * cacheType, which getCacheType reports. The key also reads the CPLC from StatisticsUtils and the
 * current auth token from AccountManager on every call, so it changes when the account's token
 * does.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardDetailReq;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.utils.StatisticsUtils;

/**
 * 交通卡查询卡详情
 *
 */
@ModuleBinding(value = CardDetailRsp.class)
public class ReqGetCardDetailRequest extends WalletPostRequest {

    /**
     * These are named values for type. type has no initialiser, so it starts at 0, which equals
     * PRE_OPEN.
     */
    public static final int PRE_OPEN = 0;
    public static final int OPENED = 1;

    private int type;

    /**
     * Defaults to 0 until setCacheType is called. getCacheType returns it unchanged.
     */
    private int cacheType = 0;

    private CardDetailReq reqParameter;

    private AuthTransactionListener<CardDetailRsp> rspCallBack;

    public ReqGetCardDetailRequest(CardDetailReq reqParameter, AuthTransactionListener<CardDetailRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v2/get-card-detail");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardDetailRsp.class;
    }

    public AuthTransactionListener<CardDetailRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Falls back to the empty string when reqParameter is null, so getCacheKey still gets a string
     * for this part.
     */
    public String getAppCode() {
        if (reqParameter != null) {
            return reqParameter.getAppCode();
        }
        return "";
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
    public void setType(int type){
        this.type=type;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getCacheKey() {
        // Concatenates the CPLC, "#", the app code, type and the auth token, with no separator
        // after "#". For example, CPLC "C", app code "BJ", type 1 and token "T" give "C#BJ1T".
        return StatisticsUtils.getCplc()+"#"+getAppCode()+type+ AccountManager.getInstance().getAuthToken();
    }
}
