/*
 * Describes a POST call that sends a GetShareCardInfoReq as a ProtoBody to the use-share-card path
 * and expects a ShareCardInfoRsp. CancelShareCardRequest takes the same request type, posts it to
 * cancel-share-card and gets a Boolean back. No cache type or key is set here, and the listener is
 * only stored and returned.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取车钥匙转赠cardId
 */
@ModuleBinding(ShareCardInfoRsp.class)
public class GetShareCardInfoRequest extends WalletPostRequest {
    private GetShareCardInfoReq reqParameter;
    private AsyncTransactionListener<ShareCardInfoRsp> rspCallBack;

    public GetShareCardInfoRequest(GetShareCardInfoReq req, AsyncTransactionListener<ShareCardInfoRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/use-share-card");
    }

    /**
     * Matches both the ModuleBinding value and the listener's type parameter.
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return ShareCardInfoRsp.class;
    }

    public AsyncTransactionListener<ShareCardInfoRsp> getRspCallBack() {
        return rspCallBack;
    }
}
