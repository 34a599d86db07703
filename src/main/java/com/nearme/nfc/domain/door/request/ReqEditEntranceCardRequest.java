/*
 * Describes one POST call that edits a door card: the EditCardReq becomes a ProtoBody, the path
 * comes from EntranceUrlBuilder, and the server's answer is decoded as a Boolean, the type named
 * by @ModuleBinding.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.EditCardReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class ReqEditEntranceCardRequest extends WalletPostRequest {
    private EditCardReq reqParameter;
    /**
     * An AuthTransactionListener exposed through getRspCallBack; this class stores it but never
     * calls it.
     */
    private AuthTransactionListener<Boolean> rspCallBack;

    public ReqEditEntranceCardRequest(EditCardReq reqParameter, AuthTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        // reqParameter is sent as given; a null value is not caught here.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/edit-door-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AuthTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
