/*
 * Describes a GET call for the city list under nfc/door/ql that takes no request object and
 * expects a QLCityInfoDoorRsp. As a WalletGetRequest, it overrides no request body. Its cache key
 * is the current account's auth token, read on each call, while the cache type is left to the base
 * class.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletGetRequest;
import com.nearme.nfc.domain.door.rsp.QLCityInfoDoorRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取全国市的列表Request
 */
@ModuleBinding(QLCityInfoDoorRsp.class)
public class GetCityRequest extends WalletGetRequest {
    private AsyncTransactionListener<QLCityInfoDoorRsp> rspCallBack;

    public GetCityRequest(AsyncTransactionListener<QLCityInfoDoorRsp> rspCallBack) {
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v1/list-ql-city");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QLCityInfoDoorRsp.class;
    }

    public AsyncTransactionListener<QLCityInfoDoorRsp> getRspCallBack() {
        return rspCallBack;
    }

    @Override
    public String getCacheKey() {
        return AccountManager.getInstance().getAuthToken();
    }
}
