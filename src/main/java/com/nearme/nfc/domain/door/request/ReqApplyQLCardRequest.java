/*
 * Describes one POST call that applies for a QL card: the ApplyQlCardReq is wrapped in a ProtoBody
 * and sent to the v2 apply-card path built by EntranceUrlBuilder, and the reply is read as
 * ApplyQlCardRsp.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.ApplyQlCardReq;
import com.nearme.nfc.domain.door.rsp.ApplyQlCardRsp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = ApplyQlCardRsp.class)
public class ReqApplyQLCardRequest extends WalletPostRequest {
    /**
     * Holds the ApplyQlCardReq that getRequestBody wraps; the field name does not match its type.
     */
    private ApplyQlCardReq sendAuthCaptchaReq;
    /**
     * A UiTransactionListener rather than an Async or Auth listener; getRspCallBack returns it
     * unchanged to the reply handler.
     */
    private UiTransactionListener<ApplyQlCardRsp> sendAuthCaptchaCallback;

    public ReqApplyQLCardRequest(ApplyQlCardReq sendAuthCaptchaReq, UiTransactionListener<ApplyQlCardRsp> sendAuthCaptchaCallback) {
        this.sendAuthCaptchaReq = sendAuthCaptchaReq;
        this.sendAuthCaptchaCallback = sendAuthCaptchaCallback;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(sendAuthCaptchaReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v2/apply-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ApplyQlCardRsp.class;
    }

    public UiTransactionListener<ApplyQlCardRsp> getRspCallBack() {
        return sendAuthCaptchaCallback;
    }
}
