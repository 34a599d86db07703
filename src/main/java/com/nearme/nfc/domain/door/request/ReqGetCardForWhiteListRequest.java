/*
 * Describes one POST call that queries the card white list: it takes only a callback, sends a
 * ProtoBody wrapping an empty string instead of a request object, and reads the reply as an
 * Integer.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

public class ReqGetCardForWhiteListRequest extends WalletPostRequest {
    /**
     * Stored for the reply handler, which reads it through getGetCardForWhiteListCallback.
     */
    private UiTransactionListener<Integer> getCardForWhiteListCallback;

    public ReqGetCardForWhiteListRequest(UiTransactionListener<Integer> getCardForWhiteListCallback) {
        this.getCardForWhiteListCallback = getCardForWhiteListCallback;
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/query-card-white-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Integer.class;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody("");
    }

    public UiTransactionListener<Integer> getGetCardForWhiteListCallback() {
        return getCardForWhiteListCallback;
    }

}
