/*
 * Looks up an aid with a GET on the NFC query-aid path and reads the reply as a plain String. The
 * virtual card ref id is stored as given.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = String.class)
public class QueryAidRequest extends WalletGetRequest {

    private String virtualCardRefId;

    public QueryAidRequest(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/query-aid");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
