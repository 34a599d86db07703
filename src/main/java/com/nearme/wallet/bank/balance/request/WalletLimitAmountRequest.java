/*
 * Parameterless GET to the account limit path, decoded as AccLimitRspVo, the same class given in
 * ModuleBinding.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.AccLimitRspVo;

@ModuleBinding(value = AccLimitRspVo.class)
public class WalletLimitAmountRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/limit");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AccLimitRspVo.class;
    }
}
