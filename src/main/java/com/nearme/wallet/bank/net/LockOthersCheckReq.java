/*
 * Asks with a GET on the NFC lock-others-check path and reads the reply as a Boolean. The cplc
 * string given to the constructor is stored unchecked.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = Boolean.class)
public class LockOthersCheckReq extends WalletGetRequest {

    private String cplc;

    public LockOthersCheckReq(String cplc) {
        this.cplc = cplc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/lock-others-check");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
