/*
 * Describes one POST of a RegisterIdReqVo: the body is built from the object given to the
 * constructor, the URL from a fixed path, and the reply is read as Reg, the same class named in
 * @ModuleBinding.
 */
package com.nearme.wallet.domain;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.RegisterIdReqVo;
import com.nearme.wallet.url.UrlBuilder;

/**
 * Sends the push register id by POST; the reply is a Reg.
 */
@ModuleBinding(value = Reg.class)
public class RegisterIdRequest extends WalletPostRequest {
    /**
     * Kept by reference, so changes the caller makes to the same object later also change the body
     * that is built.
     */
    private RegisterIdReqVo reqVo;

    public RegisterIdRequest(RegisterIdReqVo reqVo) {
        this.reqVo = reqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new body is made on every call, from whatever reqVo holds at that moment.
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("api/push/v1/register");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Reg.class;
    }
}
