/*
 * Describes one POST call that asks the server to send an auth captcha: the SendAuthCaptchaReq is
 * wrapped in a ProtoBody, posted to the v2 send-auth-captcha path built by EntranceUrlBuilder, and
 * answered with a Boolean, matching @ModuleBinding.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.SendAuthCaptchaReq;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class ReqGetAuthCodeRequest extends WalletPostRequest {
    private SendAuthCaptchaReq sendAuthCaptchaReq;
    /**
     * A UiTransactionListener stored for the reply handler, which reads it through
     * getSendAuthCaptchaCallback; nothing here invokes it.
     */
    private UiTransactionListener<Boolean> sendAuthCaptchaCallback;

    public ReqGetAuthCodeRequest(SendAuthCaptchaReq sendAuthCaptchaReq, UiTransactionListener<Boolean> sendAuthCaptchaCallback) {
        this.sendAuthCaptchaReq = sendAuthCaptchaReq;
        this.sendAuthCaptchaCallback = sendAuthCaptchaCallback;
    }


    @Override
    public NetRequestBody getRequestBody() {
        // The request object goes out as given, without a null check.
        return new ProtoBody(sendAuthCaptchaReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/send-auth-captcha");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public UiTransactionListener<Boolean> getSendAuthCaptchaCallback() {
        return sendAuthCaptchaCallback;
    }
}
