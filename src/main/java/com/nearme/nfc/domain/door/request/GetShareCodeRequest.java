/*
 * Describes a POST call that sends a GetShareCodeReq as a ProtoBody to the upload-share-card-info
 * path and expects a GetShareCodeRsp. The request object and listener are fixed at construction.
 * getRequestBody wraps the request anew on each call, and getRspCallBack hands the listener back
 * to whoever processes the result.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetShareCodeReq;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取车钥匙转赠二维码
 */
@ModuleBinding(GetShareCodeRsp.class)
public class GetShareCodeRequest extends WalletPostRequest {
    private GetShareCodeReq reqParameter;
    private AsyncTransactionListener<GetShareCodeRsp> rspCallBack;

    public GetShareCodeRequest(GetShareCodeReq req, AsyncTransactionListener<GetShareCodeRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/upload-share-card-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetShareCodeRsp.class;
    }

    /**
     * Nothing in this class calls the listener; it is only exposed here.
     */
    public AsyncTransactionListener<GetShareCodeRsp> getRspCallBack() {
        return rspCallBack;
    }
}
