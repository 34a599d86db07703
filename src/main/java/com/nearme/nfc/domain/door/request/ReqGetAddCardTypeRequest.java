/*
 * Describes one POST call that fetches the door card index and lets its reply be cached. The
 * CardIndexReq is wrapped in a ProtoBody and posted to a path from EntranceUrlBuilder, with
 * DoorCardIndexResp as the reply type. getCacheType reports the mode set through setCacheType, and
 * getCacheKey ties the reply to the request's CPLC and the account's SSO id hash.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.CardIndexReq;
import com.nearme.nfc.domain.door.rsp.DoorCardIndexResp;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = DoorCardIndexResp.class)
public class ReqGetAddCardTypeRequest extends WalletPostRequest {
    private CardIndexReq cardIndexReq;
    private AuthTransactionListener<DoorCardIndexResp> addCardTypeCallback;
    /**
     * Starts at 0; only setCacheType changes it, and getCacheType returns the last value set.
     */
    private int cacheType = 0;
    @Override
    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public ReqGetAddCardTypeRequest(CardIndexReq cardIndexReq, AuthTransactionListener<DoorCardIndexResp> addCardTypeCallback) {
        this.cardIndexReq = cardIndexReq;
        this.addCardTypeCallback = addCardTypeCallback;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(cardIndexReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/card-index");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return DoorCardIndexResp.class;
    }

    public AuthTransactionListener<DoorCardIndexResp> getAddCardTypeCallback() {
        return addCardTypeCallback;
    }

    private String getKey() {
        if (cardIndexReq != null) {
            // Concatenates with no separator, so CPLC "AB" and hash "12" give "AB12"; a null CPLC
            // becomes the text "null" under Java string rules.
            return cardIndexReq.getCplc() + AccountUtils.getSsoIdHash();
        }
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
