/*
 * GET request at api/security/v1/problems that takes no parameters; its answer is decoded as
 * UserSecurityProblemRspVo.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.UserSecurityProblemRspVo;

@ModuleBinding(value = UserSecurityProblemRspVo.class)
public class SecretQuestionsRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/security/v1/problems");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserSecurityProblemRspVo.class;
    }
}
