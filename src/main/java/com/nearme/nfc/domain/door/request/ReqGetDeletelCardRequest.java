/*
 * Describes one POST call that lists door cards that need deleting: the ListNeedDeleteDoorCardReq
 * is wrapped in a ProtoBody, posted to a path built by EntranceUrlBuilder, and read as
 * ListNeedDeleteDoorCardRsp. getCacheKey builds a key from the request's CPLC and the auth token,
 * while getCacheType is not overridden.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.ListNeedDeleteDoorCardReq;
import com.nearme.nfc.domain.door.rsp.ListNeedDeleteDoorCardRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = ListNeedDeleteDoorCardRsp.class)
public class ReqGetDeletelCardRequest extends WalletPostRequest {
    private ListNeedDeleteDoorCardReq reqParameter;
    private AuthTransactionListener<ListNeedDeleteDoorCardRsp> rspCallBack;

    public ReqGetDeletelCardRequest(ListNeedDeleteDoorCardReq reqParameter, AuthTransactionListener<ListNeedDeleteDoorCardRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/list-need-delete-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListNeedDeleteDoorCardRsp.class;
    }

    public AuthTransactionListener<ListNeedDeleteDoorCardRsp> getRspCallBack() {
        return rspCallBack;
    }

    private String getKey() {
        if (reqParameter != null) {
            // CPLC "C" and token "T" give "CT"; there is no separator, and a null part becomes
            // "null".
            return reqParameter.getCplc() + AccountManager.getInstance().getAuthToken();
        }
        // A null request object produces an empty key rather than an exception.
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
