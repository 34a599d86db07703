/*
 * Describes one POST call that verifies an issuer card for car keys: the VerifyCommandReqVo
 * becomes a ProtoBody, the path is resolved through HostUrlBuilder rather than EntranceUrlBuilder,
 * and the reply is decoded as a Boolean, matching @ModuleBinding.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.VerifyCommandReqVo;
import com.nearme.wallet.service.url.HostUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class KeyCheckConditionRequest extends WalletPostRequest {
    private VerifyCommandReqVo reqParameter;
    /**
     * Stored but never invoked here; getRspCallBack hands it to the code that processes the
     * Boolean reply.
     */
    private AsyncTransactionListener<Boolean> rspCallBack;

    public KeyCheckConditionRequest(VerifyCommandReqVo reqParameter, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return HostUrlBuilder.buildUrl("nfc/car-key/auth/v1/verify-issuer-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
