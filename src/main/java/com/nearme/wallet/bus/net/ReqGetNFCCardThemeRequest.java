/*
 * Describes one POST call that sends a card-cover theme parameter object and decodes the reply as
 * CardThemeRsp. The constructor stores the parameter and a listener. getRequestBody wraps the
 * parameter, getUrl names the endpoint and getResponseDtoClass gives the reply type. Caching can
 * be tuned: setCacheType stores a value that getCacheType reports, and getCacheKey ties cached
 * results to the device CPLC value and the card's app code.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TransitCardThemeCoverReqVO;
import com.nearme.nfc.domain.transit.rsp.CardThemeRsp;
import com.nearme.wallet.utils.StatisticsUtils;

@ModuleBinding(value = CardThemeRsp.class)
public class ReqGetNFCCardThemeRequest extends WalletPostRequest {

    /**
     * Defaults to 0 until setCacheType is called; getCacheType returns whatever was stored last.
     */
    private int cacheType = 0;

    private AuthTransactionListener<CardThemeRsp> rspCallBack;

    private TransitCardThemeCoverReqVO reqParameter;

    public ReqGetNFCCardThemeRequest(TransitCardThemeCoverReqVO reqParameter,
                                 AuthTransactionListener<CardThemeRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/theme/v1/card-cover");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardThemeRsp.class;
    }

    public AuthTransactionListener<CardThemeRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Falls back to an empty string when no parameter object was given, so getCacheKey still
     * builds a key.
     */
    public String getAppCode() {
        return reqParameter != null ? reqParameter.getAppCode() : "";
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getCacheKey() {
        return StatisticsUtils.getCplc() + "#" +getAppCode();
    }
}
