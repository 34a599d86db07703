/*
 * GET to the account info path with no parameters, read as AcctInfoManageRspVo.
 * WalletBanlanceAboutActivity sends it from onCreate.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.AcctInfoManageRspVo;

@ModuleBinding(value = AcctInfoManageRspVo.class)
public class WalletBalanceAboutRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AcctInfoManageRspVo.class;
    }
}
