/*
 * Asks for the account open status with a GET and reads the reply as AccountOpenInfoRspVo. The
 * account id given to the constructor is stored as passed, with no null or empty check.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.domain.rsp.AccountOpenInfoRspVo;

@ModuleBinding(value = AccountOpenInfoRspVo.class)
public class CGBAccountStatusReq extends WalletGetRequest {

    private String accountUniqueId;

    public CGBAccountStatusReq(String accountUniqueId) {
        this.accountUniqueId = accountUniqueId;
    }

    @Override
    public String getUrl() {
        // The path is fixed and is built on the wallet host through BankUrls.
        return BankUrls.buildUrl("st/account/v1/open-status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AccountOpenInfoRspVo.class;
    }
}
