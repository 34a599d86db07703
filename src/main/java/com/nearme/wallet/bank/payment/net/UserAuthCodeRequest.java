/*
 * Describes a GET request to the user-auth-code path built by BankUrls.buildUrl, whose reply is
 * read as a plain String, the same type named in its ModuleBinding annotation.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;

@ModuleBinding(value = String.class)
public class UserAuthCodeRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/scan/v1/user-auth-code");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
