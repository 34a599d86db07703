/*
 * Asks with a GET on the pin has-set path whether a pin is set, and reads the reply as a Boolean.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = Boolean.class)
public class PSWHasSetRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/has-set");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
