/*
 * GET to the account pre-cancel path, answered as PreCancelAcctRspVO, which ModuleBinding also
 * names. The constructor keeps the cplc string on the request object.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.PreCancelAcctRspVO;

@ModuleBinding(value = PreCancelAcctRspVO.class)
public class AccountStatusRequest extends WalletGetRequest {

    private String cplc;

    public AccountStatusRequest(String cplc) {
        this.cplc = cplc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/pre-cancel");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PreCancelAcctRspVO.class;
    }
}
