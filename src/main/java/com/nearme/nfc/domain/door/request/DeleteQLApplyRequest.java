/*
 * Describes a POST call that sends a DeleteApplyReq as a ProtoBody to the delete-apply path under
 * nfc/door/ql and expects a Boolean. It sets no cache type or key of its own, unlike the list
 * requests under the same path prefix. The constructor stores the request and listener, and
 * getRspCallBack returns the listener as given.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.DeleteApplyReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 删除申请
 */
@ModuleBinding(Boolean.class)
public class DeleteQLApplyRequest extends WalletPostRequest {
    private DeleteApplyReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public DeleteQLApplyRequest(DeleteApplyReq req, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v1/delete-apply");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
