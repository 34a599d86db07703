/*
 * Describes the POST call that sends a verification code. The SendAuthCaptchaReq goes to
 * nfc/door/ql/v1/send-captcha, and the reply is read as a Boolean. Boolean is also the type bound
 * by ModuleBinding and the type expected by the UI listener.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.SendAuthCaptchaReq;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 发送验证码
 */
@ModuleBinding(value = Boolean.class)
public class ReqGetQLCaptchaRequest extends WalletPostRequest {

    private SendAuthCaptchaReq sendAuthCaptchaReq;
    /**
     * This listener is kept for the sender and returned by getSendAuthCaptchaCallback. Its Boolean
     * type has to match getResponseDtoClass.
     */
    private UiTransactionListener<Boolean> sendAuthCaptchaCallback;

    public ReqGetQLCaptchaRequest(SendAuthCaptchaReq sendAuthCaptchaReq, UiTransactionListener<Boolean> sendAuthCaptchaCallback) {
        this.sendAuthCaptchaReq = sendAuthCaptchaReq;
        this.sendAuthCaptchaCallback = sendAuthCaptchaCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(sendAuthCaptchaReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v1/send-captcha");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public UiTransactionListener<Boolean> getSendAuthCaptchaCallback() {
        return sendAuthCaptchaCallback;
    }
}
