/*
 * POST request to api/security/v1/code-send. It sends the given SendSecurityVerifyCodeReqVo as a
 * ProtoBody and decodes the answer as SendSecurityVerifyCodeRspVo. It is one of the security
 * requests here, with SecretQuestionsRequest, SecretSetRequest and SecretVerifyCodeRequest.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.SendSecurityVerifyCodeReqVo;
import com.nearme.wallet.domain.rsp.SendSecurityVerifyCodeRspVo;

@ModuleBinding(value = SendSecurityVerifyCodeRspVo.class)
public class SecretFetchVerifyCodeRequest extends WalletPostRequest {

    private SendSecurityVerifyCodeReqVo sendSecurityVerifyCodeReqVo;

    public SecretFetchVerifyCodeRequest(SendSecurityVerifyCodeReqVo sendSecurityVerifyCodeReqVo) {
        this.sendSecurityVerifyCodeReqVo = sendSecurityVerifyCodeReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The body wraps the caller's request object itself, so changes made to it before sending
        // are included.
        return new ProtoBody(sendSecurityVerifyCodeReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/security/v1/code-send");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return SendSecurityVerifyCodeRspVo.class;
    }
}
