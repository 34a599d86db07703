/*
 * Describes a POST call that sends an AddBleKeyReq, wrapped in a ProtoBody, to the BLE car key
 * notify path and expects a Boolean back. The constructor captures the request object and
 * listener. getRequestBody, getUrl and getResponseDtoClass supply the pieces the WalletPostRequest
 * base asks for. The listener is only held so callers can fetch it through getRspCallBack.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.AddBleKeyReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 *  是否绑定数字钥匙
 */
@ModuleBinding(Boolean.class)
public class AddBleKeyRequest  extends WalletPostRequest {
    /**
     * Stored as passed, with no null check before it reaches ProtoBody.
     */
    private AddBleKeyReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public AddBleKeyRequest(AddBleKeyReq req, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/notify/v1/notify-ble-car-key");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
