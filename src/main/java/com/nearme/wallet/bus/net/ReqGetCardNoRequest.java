/*
 * Posts a CardNoReq as a protobuf body to "nfc/transit/card/v1/get-card-no" and declares CardNoRsp
 * as the response class in both the annotation and getResponseDtoClass. The request and
 * UiTransactionListener are set once in the constructor. The listener is only returned by
 * getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardNoReq;
import com.nearme.nfc.domain.transit.rsp.CardNoRsp;
import com.nearme.transaction.UiTransactionListener;

/**
 * 交通卡查询用退实卡号
 *
 */
@ModuleBinding(value = CardNoRsp.class)
public class ReqGetCardNoRequest extends WalletPostRequest {

    private CardNoReq reqParameter;

    private UiTransactionListener<CardNoRsp> rspCallBack;

    /**
     * Arguments are stored without checks. There are no setters, so they stay fixed for the
     * object's life.
     */
    public ReqGetCardNoRequest(CardNoReq reqParameter, UiTransactionListener<CardNoRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/get-card-no");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardNoRsp.class;
    }

    public UiTransactionListener<CardNoRsp> getRspCallBack() {
        return rspCallBack;
    }
}
