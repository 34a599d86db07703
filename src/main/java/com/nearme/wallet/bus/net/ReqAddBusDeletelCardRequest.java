/*
 * Posts a CardDeleteReasonReq as a protobuf body to "nfc/transit/card/v1/add-delete-reason", with
 * CardDeleteAdd as the response class in both the annotation and getResponseDtoClass. The
 * constructor stores the request in CardDeleteReasonparam. It also stores an
 * AuthTransactionListener, which getRspCallBack hands back unchanged.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardDeleteReasonReq;
import com.nearme.nfc.domain.transit.rsp.CardDeleteAdd;

/**
 * 交通卡添加删卡原因
 *
 */
@ModuleBinding(value = CardDeleteAdd.class)
public class ReqAddBusDeletelCardRequest extends WalletPostRequest {

    private CardDeleteReasonReq CardDeleteReasonparam;

    private AuthTransactionListener<CardDeleteAdd> rspCallBack;

    public ReqAddBusDeletelCardRequest(CardDeleteReasonReq param, AuthTransactionListener<CardDeleteAdd> rspCallBack) {
        this.CardDeleteReasonparam = param;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/add-delete-reason");
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The body wraps the object passed as param to the constructor. CardDeleteReasonparam
        // starts with a capital letter but is an ordinary instance field.
        return new ProtoBody(CardDeleteReasonparam);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardDeleteAdd.class;
    }

    public AuthTransactionListener<CardDeleteAdd> getRspCallBack() {
        return rspCallBack;
    }


}
