/*
 * POST request to api/security/v1/code-verify. It sends the given CheckSecurityVerifyCodeReqVo as
 * a ProtoBody, and its answer is typed as a plain String.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.CheckSecurityVerifyCodeReqVo;

/**
 * String here and in getResponseDtoClass; the two name the same class and change together.
 */
@ModuleBinding(value = String.class)
public class SecretVerifyCodeRequest extends WalletPostRequest {

    private CheckSecurityVerifyCodeReqVo checkSecurityVerifyCodeReqVo;

    public SecretVerifyCodeRequest(CheckSecurityVerifyCodeReqVo checkSecurityVerifyCodeReqVo) {
        this.checkSecurityVerifyCodeReqVo = checkSecurityVerifyCodeReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(checkSecurityVerifyCodeReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/security/v1/code-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
