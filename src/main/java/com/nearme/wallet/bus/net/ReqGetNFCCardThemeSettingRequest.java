/*
 * Sends the personal-setting theme parameter object as one POST call and decodes the reply as
 * CardThemeSettingRsp. The constructor stores the parameter and the listener. getRequestBody wraps
 * the parameter, getUrl gives the endpoint, and getCacheKey keys results by CPLC and app code.
 * Unlike the card-cover request, it has no cache type setter or override.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.TransitSettingCardThemeReqVO;
import com.nearme.nfc.domain.transit.rsp.CardThemeSettingRsp;
import com.nearme.wallet.utils.StatisticsUtils;

@ModuleBinding(value = CardThemeSettingRsp.class)
public class ReqGetNFCCardThemeSettingRequest extends WalletPostRequest {

    private AuthTransactionListener<CardThemeSettingRsp> rspCallBack;

    private TransitSettingCardThemeReqVO reqParameter;

    public ReqGetNFCCardThemeSettingRequest(TransitSettingCardThemeReqVO reqParameter,
                                     AuthTransactionListener<CardThemeSettingRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/theme/v1/personal-setting");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardThemeSettingRsp.class;
    }

    public AuthTransactionListener<CardThemeSettingRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Returns an empty string when the parameter object is null, so the cache key never reads
     * through a null reference.
     */
    public String getAppCode() {
        return reqParameter != null ? reqParameter.getAppCode() : "";
    }

    @Override
    public String getCacheKey() {
        return StatisticsUtils.getCplc() + "#" +getAppCode();
    }
}
