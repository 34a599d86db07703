/*
 * Describes one POST call that queries share card info: getRequestBody wraps the CheckConditionReq
 * in a ProtoBody, getUrl resolves a relative path through EntranceUrlBuilder, and
 * getResponseDtoClass names GetShareListRsp, the same class given to @ModuleBinding.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.GetShareListRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = GetShareListRsp.class)
public class GetShareListRequest extends WalletPostRequest {
    private CheckConditionReq reqParameter;
    /**
     * Held only so the code handling the reply can fetch it through getRspCallBack; nothing in
     * this class invokes it.
     */
    private AsyncTransactionListener<GetShareListRsp> rspCallBack;

    public GetShareListRequest(CheckConditionReq reqParameter, AsyncTransactionListener<GetShareListRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        // The request object is passed as given; a null reqParameter is not checked here.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/query-share-card-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetShareListRsp.class;
    }

    public AsyncTransactionListener<GetShareListRsp> getRspCallBack() {
        return rspCallBack;
    }
}
