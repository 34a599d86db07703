/*
 * Describes the POST call that queries car keys. The KeyListReq is sent to
 * nfc/car-key/v1/query-car-key through EntranceUrlBuilder, and the reply is read as a KeyListRsp.
 * It sits in the door request package but uses a car-key path.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.KeyListReq;
import com.nearme.nfc.domain.door.rsp.KeyListRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = KeyListRsp.class)
public class ReqGetKeyListRequest extends WalletPostRequest {
    /**
     * This listener is stored only for the code that sends this request and is reached through
     * getRspCallBack. It is never called here.
     */
    private AsyncTransactionListener<KeyListRsp> rspCallBack;
    private KeyListReq reqParameter;


    public ReqGetKeyListRequest(KeyListReq keyListReq, AsyncTransactionListener<KeyListRsp> callBack) {
        this.reqParameter = keyListReq;
        this.rspCallBack = callBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/v1/query-car-key");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return KeyListRsp.class;
    }

    public AsyncTransactionListener<KeyListRsp> getRspCallBack() {
        return rspCallBack;
    }
}
