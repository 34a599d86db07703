/*
 * A GET request to the need-face-detect endpoint for one account, built with the account's unique
 * id; its reply type is String.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = String.class)
public class QueryNeedFaceDetectReq extends WalletGetRequest {

    private String accountUniqueId;

    public QueryNeedFaceDetectReq(String accountUniqueId) {
        this.accountUniqueId = accountUniqueId;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/need-face-detect");
    }

    /**
     * This matches the ModuleBinding value, so both declare String as the reply type.
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
