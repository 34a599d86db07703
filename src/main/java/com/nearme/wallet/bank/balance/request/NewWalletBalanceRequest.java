/*
 * GET to the v2 balance path, decoded as QueryBalanceInfoEncRsp according to its ModuleBinding.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.QueryBalanceInfoEncRsp;

@ModuleBinding(value = QueryBalanceInfoEncRsp.class)
public class NewWalletBalanceRequest extends WalletGetRequest {

    /**
     * A boxed Boolean, so the flag may be null as well as true or false; the cplc string is stored
     * beside it.
     */
    private Boolean openHotKnot;
    private String cplc;

    public NewWalletBalanceRequest(Boolean openHotKnot, String cplc) {
        this.openHotKnot = openHotKnot;
        this.cplc = cplc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v2/balance");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QueryBalanceInfoEncRsp.class;
    }
}
