/*
 * Describes the POST call for real-name authentication of a door card. The RealNameAuthReq is sent
 * to nfc/door/v2/real-name-auth, and the result comes back as a Boolean. The listener passed in is
 * only stored and handed out through getRealNameAuthCallback.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.RealNameAuthReq;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 门禁卡实名认证请求
 */
@ModuleBinding(value = Boolean.class)
public class ReqGetRealnameAuthRequest extends WalletPostRequest {
    private UiTransactionListener<Boolean> getRealNameAuthCallback;
    private RealNameAuthReq realNameAuthReq;

    public ReqGetRealnameAuthRequest(RealNameAuthReq realNameAuthReq, UiTransactionListener<Boolean> getRealNameAuthCallback) {
        this.realNameAuthReq = realNameAuthReq;
        this.getRealNameAuthCallback = getRealNameAuthCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(realNameAuthReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/real-name-auth");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Boolean here, the ModuleBinding value and the listener type must agree, since all three
        // describe the same reply.
        return Boolean.class;
    }

    public UiTransactionListener<Boolean> getRealNameAuthCallback() {
        return getRealNameAuthCallback;
    }
}
