/*
 * Describes a POST call that sends a GetShareCardInfoReq as a ProtoBody to the cancel-share-card
 * path and expects a Boolean. Unlike most sibling requests here, it carries no ModuleBinding
 * annotation.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 撤销车钥匙转增
 */
public class CancelShareCardRequest extends WalletPostRequest {
    /**
     * Same request type as GetShareCardInfoRequest, so the object used to look up a share can also
     * be posted here to cancel it.
     */
    private GetShareCardInfoReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public CancelShareCardRequest(GetShareCardInfoReq req, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/cancel-share-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * The listener is only stored and returned; nothing in this class invokes it.
     */
    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
