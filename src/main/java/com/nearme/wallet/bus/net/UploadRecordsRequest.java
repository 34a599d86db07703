/*
 * Posts an UploadTraRecReq as protobuf to the upload-trade-record endpoint and expects a plain
 * Boolean result. It uses an AsyncTransactionListener, not the auth listener type used by the
 * other transit requests.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UploadTraRecReq;

/**
 * Boolean is bound here and also returned by getResponseDtoClass, so the two must stay in step.
 */
@ModuleBinding(value = Boolean.class)
public class UploadRecordsRequest extends WalletPostRequest {

    private UploadTraRecReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;
    /**
     * @param reqParameter requestBody参数
     */
    public UploadRecordsRequest(UploadTraRecReq reqParameter, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The stored request parameter is wrapped in a new ProtoBody on each call.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/upload-trade-record");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * The dispatcher gets the Boolean listener from here, and it cannot be replaced after
     * construction.
     */
    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
