/*
 * GET request for account status at st/account/v1/status, decoded as BankAccountStatusRspVo. It is
 * built around one cplc value given at construction.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.BankAccountStatusRspVo;

@ModuleBinding(value = BankAccountStatusRspVo.class)
public class BankAccountStatusRequest extends WalletGetRequest {

    /**
     * Stored exactly as given; a null or empty value is not checked here.
     */
    private String cplc;

    public BankAccountStatusRequest(String cplc) {
        this.cplc = cplc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BankAccountStatusRspVo.class;
    }
}
