/*
 * Describes the POST call that verifies a car-key command. The VerifyCommandReqVo is sent to
 * nfc/car-key/auth/v1/verify-command, and a Boolean reply is expected. The path is resolved with
 * HostUrlBuilder, not EntranceUrlBuilder, so changes to EntranceUrlBuilder do not reach it.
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
public class VerifyCommandRequest extends WalletPostRequest {
    private AsyncTransactionListener<Boolean> rspCallBack;
    private VerifyCommandReqVo reqParameter;

    public VerifyCommandRequest(VerifyCommandReqVo reqParameter, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return HostUrlBuilder.buildUrl("nfc/car-key/auth/v1/verify-command");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * Only returns the stored listener; the class never invokes it.
     */
    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
