/*
 * Posts a RealNameAuthReq as a protobuf body to "nfc/transit/v1/real-name-auth" and expects a
 * Boolean response, declared in both the ModuleBinding annotation and getResponseDtoClass. It
 * stores only the request parameter and keeps no listener field.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.RealNameAuthReq;

/**
 * 实名认证
 *
 */
@ModuleBinding(value = Boolean.class)
public class RealNameAuthRequest extends WalletPostRequest {

    private RealNameAuthReq param;

    public RealNameAuthRequest(RealNameAuthReq param) {
        this.param = param;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/real-name-auth");
    }
    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(param);
    }
    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

}
