/*
 * Asks with a GET on the QR check-wipe-out path, with no stored parameters, and reads the reply as
 * a Boolean.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = Boolean.class)
public class QrCheckWipeOutReq extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v1/check-wipe-out");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
