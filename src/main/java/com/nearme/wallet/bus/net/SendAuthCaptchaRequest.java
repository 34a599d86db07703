/*
 * Posts a SendAuthCaptchaReq to the send-auth-captcha endpoint and decodes a Boolean reply. Unlike
 * its neighbours, it stores no listener and has no getRspCallBack, so nothing in this class routes
 * the result.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.SendAuthCaptchaReq;

@ModuleBinding(value = Boolean.class)
public class SendAuthCaptchaRequest extends WalletPostRequest {

    private SendAuthCaptchaReq param;
    public SendAuthCaptchaRequest(SendAuthCaptchaReq param ) {
        this.param = param;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(param);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/send-auth-captcha");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
