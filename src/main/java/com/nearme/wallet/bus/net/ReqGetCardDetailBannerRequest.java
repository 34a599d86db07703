/*
 * Posts a CardDetailBannerReq as a protobuf body to "nfc/transit/card/v1/card-detail-banner" and
 * expects CardDetailBannerRsp. It also supplies a cache key built from the request's cplc and app
 * code. The AuthTransactionListener from the constructor is only stored and returned by
 * getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardDetailBannerReq;
import com.nearme.nfc.domain.transit.rsp.CardDetailBannerRsp;

/**
 * 交通卡查询卡片banner
 *
 */
@ModuleBinding(value = CardDetailBannerRsp.class)
public class ReqGetCardDetailBannerRequest  extends WalletPostRequest {

    private CardDetailBannerReq reqParameter;

    private AuthTransactionListener<CardDetailBannerRsp> rspCallBack;

    public ReqGetCardDetailBannerRequest(CardDetailBannerReq reqParameter, AuthTransactionListener<CardDetailBannerRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/card-detail-banner");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardDetailBannerRsp.class;
    }

    public AuthTransactionListener<CardDetailBannerRsp> getRspCallBack() {
        return rspCallBack;
    }
    /**
     * Joins cplc and app code with "&", so cplc "C1" and app code "BJ" give "C1&BJ". Java string
     * concatenation renders a null field as "null". A null reqParameter yields the empty string
     * instead.
     */
    @Override
    public String getCacheKey() {
        if (reqParameter != null) {
            return reqParameter.getCplc()+"&"+reqParameter.getAppCode();
        }
        return "";
    }


}
