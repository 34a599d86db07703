/*
 * Describes one POST call that queries real-name authentication for door cards: the
 * QueryRealNameAuthReq is wrapped in a ProtoBody, posted to a path built by EntranceUrlBuilder,
 * and answered with a Boolean, the type @ModuleBinding also names.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.QueryRealNameAuthReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class ReqGetEntranceRealNameRequest extends WalletPostRequest {
    private QueryRealNameAuthReq reqParameter;
    /**
     * An AuthTransactionListener kept for the reply handler through getRspCallBack; this class
     * never calls it.
     */
    private AuthTransactionListener<Boolean> rspCallBack;

    public ReqGetEntranceRealNameRequest(QueryRealNameAuthReq reqParameter, AuthTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        // Sent as given; no null check happens here.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/real-name-auth-query");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AuthTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
