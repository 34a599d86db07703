/*
 * Describes one POST call that fetches a door card's theme cover: the DoorCardThemeCoverReq is
 * wrapped in a ProtoBody, posted to a path from EntranceUrlBuilder, and answered with
 * CardThemeCoverRsp. getCacheKey supplies a key built from the request, but the class does not
 * override getCacheType.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.DoorCardThemeCoverReq;
import com.nearme.nfc.domain.door.rsp.CardThemeCoverRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = CardThemeCoverRsp.class)
public class ReqGetCardCoverRequest extends WalletPostRequest {
    private DoorCardThemeCoverReq reqParameter;
    private AuthTransactionListener<CardThemeCoverRsp> rspCallBack;

    public ReqGetCardCoverRequest(DoorCardThemeCoverReq reqParameter, AuthTransactionListener<CardThemeCoverRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/theme/v1/card-cover");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardThemeCoverRsp.class;
    }

    public AuthTransactionListener<CardThemeCoverRsp> getRspCallBack() {
        return rspCallBack;
    }

    private String getKey() {
        if (reqParameter != null) {
            // The order here is CPLC, then auth token, then app code: "C" + "T" + "A" gives "CTA",
            // and a null part becomes the text "null".
            return reqParameter.getCplc() + AccountManager.getInstance().getAuthToken() + reqParameter.getAppCode();
        }
        // No request object yields an empty key.
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
