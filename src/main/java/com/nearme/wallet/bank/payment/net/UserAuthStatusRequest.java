/*
 * Describes a GET request to the auth status path built by BankUrls.buildUrl. The reply is mapped
 * to UserAuthStatusRspVo, the same class named in its ModuleBinding annotation.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.UserAuthStatusRspVo;

@ModuleBinding(value = UserAuthStatusRspVo.class)
public class UserAuthStatusRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/auth/v1/status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserAuthStatusRspVo.class;
    }
}
