/*
 * Posts a RecommendCardReq as a protobuf body to "nfc/transit/v1/recommend-card" and declares
 * CardIndexRsp as the response class. The request is held in cardIndexV3Req and the listener in
 * cardIndexCallback. That listener is returned through getRspCallBack and is not called anywhere
 * in this class.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.RecommendCardReq;
import com.nearme.nfc.domain.transit.rsp.CardIndexRsp;
import com.nearme.transaction.UiTransactionListener;

@ModuleBinding(value = CardIndexRsp.class)
public class RecommendCardRequest extends WalletPostRequest {

    private RecommendCardReq cardIndexV3Req;

    private UiTransactionListener<CardIndexRsp> cardIndexCallback;

    public RecommendCardRequest(RecommendCardReq cardIndexV3Req, UiTransactionListener<CardIndexRsp> cardIndexCallback){
        this.cardIndexV3Req = cardIndexV3Req;
        this.cardIndexCallback = cardIndexCallback;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(cardIndexV3Req);
    }

    /**
     * The response class is CardIndexRsp, not a type named after the request. It has to agree with
     * the ModuleBinding value above.
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return CardIndexRsp.class;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/recommend-card");
    }

    public UiTransactionListener<CardIndexRsp> getRspCallBack(){
        return cardIndexCallback;
    }

}
