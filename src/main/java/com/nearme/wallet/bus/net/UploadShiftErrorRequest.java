/*
 * Posts an UploadShiftErrorReq as protobuf to the upload-shift-error endpoint and expects a
 * Boolean result. Its listener is a UiTransactionListener, stored at construction and read back
 * through getCallback.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UploadShiftErrorReq;
import com.nearme.transaction.UiTransactionListener;

/**
 * Boolean is bound here and also returned by getResponseDtoClass, so the two must match.
 */
@ModuleBinding(value = Boolean.class)
public class UploadShiftErrorRequest extends WalletPostRequest {

    private UploadShiftErrorReq uploadShiftErrorReq;

    private UiTransactionListener<Boolean> callback;
    /**
     * @param uploadShiftErrorReq requestBody参数
     */
    public UploadShiftErrorRequest(UploadShiftErrorReq uploadShiftErrorReq,
            UiTransactionListener<Boolean> uploadShiftErrorReqCallBack) {
        this.uploadShiftErrorReq = uploadShiftErrorReq;
        this.callback = uploadShiftErrorReqCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The stored error report is wrapped in a new ProtoBody on each call.
        return new ProtoBody(uploadShiftErrorReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/upload-shift-error");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * This getter has a different name from getRspCallback in the other request classes, so
     * callers must use getCallback.
     */
    public UiTransactionListener<Boolean> getCallback() {
        return callback;
    }
}
