/*
 * Posts a DeleteCardReasonListReq as a protobuf body to "nfc/display/listDeleteReason" and
 * declares CardDeleteReson as the response class. This path has no version segment and ends in
 * camel case, unlike the other endpoints here. The request and AuthTransactionListener are fixed
 * at construction, and the listener is only returned by getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.DeleteCardReasonListReq;
import com.nearme.nfc.domain.transit.rsp.CardDeleteReson;

/**
 * 交通卡查询删卡原因
 *
 */
@ModuleBinding(value = CardDeleteReson.class)
public class ReqGetBusDeletelCardRequest extends WalletPostRequest {

    private DeleteCardReasonListReq param;

    private AuthTransactionListener<CardDeleteReson> rspCallBack;

    public ReqGetBusDeletelCardRequest(DeleteCardReasonListReq param, AuthTransactionListener<CardDeleteReson> rspCallBack) {
        this.param = param;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/display/listDeleteReason");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(param);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // CardDeleteReson is spelled exactly as the class is named. Keep it in step with the
        // ModuleBinding value.
        return CardDeleteReson.class;
    }

    public AuthTransactionListener<CardDeleteReson> getRspCallBack() {
        return rspCallBack;
    }


}
