/*
 * Describes a POST call that sends a DeleteBleKeyReq as a ProtoBody to the BLE car key delete path
 * and expects a Boolean. It mirrors AddBleKeyRequest, with the same notify path prefix, base class
 * and response type. The two differ only in request type and final path segment. The listener is
 * only stored and handed back through getRspCallBack.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.DeleteBleKeyReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 *  是否删除数字钥匙
 */
@ModuleBinding(Boolean.class)
public class DeleteBleKeyRequest  extends WalletPostRequest {
    private DeleteBleKeyReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public DeleteBleKeyRequest(DeleteBleKeyReq req, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Builds a new ProtoBody on every call, each wrapping the same stored request object.
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/notify/v1/delete-ble-car-key");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
