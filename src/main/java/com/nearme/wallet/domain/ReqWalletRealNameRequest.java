/*
 * GET request for the real-name path that decodes the reply as RealNameRspVo and keeps a UI
 * listener, given at construction, for the caller to fetch later.
 */
package com.nearme.wallet.domain;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.url.UrlBuilder;

@ModuleBinding(value = RealNameRspVo.class)
public class ReqWalletRealNameRequest extends WalletGetRequest {


    /**
     * Set only by the constructor and never replaced; it is null if the caller passed null.
     */
    private UiTransactionListener<RealNameRspVo> reqWalletRealNameRequestCallback;

    public ReqWalletRealNameRequest(UiTransactionListener<RealNameRspVo> callback) {
        this.reqWalletRealNameRequestCallback = callback;
    }


    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("api/auth/identity/v2/real-name");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RealNameRspVo.class;
    }

    /**
     * The getter's name differs from the field's name; it returns the listener passed to the
     * constructor.
     */
    public UiTransactionListener<RealNameRspVo> getWalletRealNameRequestCallback() {
        return reqWalletRealNameRequestCallback;
    }




}
