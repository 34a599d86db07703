/*
 * Describes one POST to the v3 available-card-list endpoint. The CardIndexV3Req is sent as a
 * ProtoBody and the reply is read as CardIndexRsp. The caller's listener is stored for later
 * retrieval. getCacheType and getCacheKey supply the cache settings, and the type can be changed
 * before sending.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardIndexV3Req;
import com.nearme.nfc.domain.transit.rsp.CardIndexRsp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.account.AccountManager;

@ModuleBinding(value = CardIndexRsp.class)
public class CardIndexRequest extends WalletPostRequest {

    private CardIndexV3Req cardIndexV3Req;
    private UiTransactionListener<CardIndexRsp> cardIndexCallback;

    /**
     * Starts at 0; setCacheType changes what getCacheType reports.
     */
    private int cacheType = 0;

    public CardIndexRequest(CardIndexV3Req cardIndexV3Req, UiTransactionListener<CardIndexRsp> cardIndexCallback) {
        this.cardIndexV3Req = cardIndexV3Req;
        this.cardIndexCallback = cardIndexCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(cardIndexV3Req);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v3/available-card-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardIndexRsp.class;
    }

    /**
     * Returns the listener given to the constructor.
     */
    public UiTransactionListener<CardIndexRsp> getAddCardTypeCallback() {
        return cardIndexCallback;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * Concatenates the request's CPLC and the auth token read at call time, so the key differs per
     * card and per account; with no request it returns an empty key.
     */
    private String getKey() {
        if (cardIndexV3Req != null) {
            String authToken = AccountManager.getInstance().getAuthToken();
            String cardType = cardIndexV3Req.getCplc();
            return cardType+authToken;
        } else {
            return "";
        }
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }


}
