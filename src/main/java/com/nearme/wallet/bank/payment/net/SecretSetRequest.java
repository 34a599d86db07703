/*
 * POST request to api/security/v1/set. It sends the given UserSecurityReqVo as a ProtoBody, and
 * its answer is typed as a Boolean, not a response object.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.UserSecurityReqVo;

/**
 * The binding and getResponseDtoClass both name Boolean. Changing the answer type means changing
 * both.
 */
@ModuleBinding(value = Boolean.class)
public class SecretSetRequest extends WalletPostRequest {

    private UserSecurityReqVo userSecurityReqVo;

    public SecretSetRequest(UserSecurityReqVo userSecurityReqVo) {
        this.userSecurityReqVo = userSecurityReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(userSecurityReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/security/v1/set");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
