/*
 * Describes a GET to the account cancel-status path built by BankUrls, decoded as
 * AccountCancelStatusRspVo, the same class named in ModuleBinding. The constructor only stores the
 * sequence number on the request.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.AccountCancelStatusRspVo;

@ModuleBinding(value = AccountCancelStatusRspVo.class)
public class AccountCancelStatusRequest extends WalletGetRequest {

    private String sequenceNo;

    public AccountCancelStatusRequest(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/cancel-status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AccountCancelStatusRspVo.class;
    }
}
