/*
 * Describes the POST call that verifies a car-key signature. The VerifySignReqVo is sent to
 * nfc/car-key/auth/v1/verify, and a Boolean reply is expected. Like the command check, it resolves
 * its path through HostUrlBuilder rather than EntranceUrlBuilder.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.VerifySignReqVo;
import com.nearme.wallet.service.url.HostUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class VerifySignRequest extends WalletPostRequest {
    /**
     * This listener is held for the sender and returned by getRspCallBack. The class itself does
     * not call it.
     */
    private AsyncTransactionListener<Boolean> rspCallBack;
    private VerifySignReqVo reqParameter;


    public VerifySignRequest(VerifySignReqVo reqParameter, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return HostUrlBuilder.buildUrl("nfc/car-key/auth/v1/verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
