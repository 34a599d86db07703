/*
 * Describes a POST call for the car brand list that sends no request object, only a ProtoBody
 * built from an empty string, and expects a CarBrandListRsp. It overrides both cache hooks: the
 * cache type is fixed at 0, and the cache key is the current account's auth token. Cached results
 * are therefore tied to the signed-in account rather than to any request input.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.rsp.CarBrandListRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取车品牌列表
 */
@ModuleBinding(CarBrandListRsp.class)
public class CarBrandListRequest extends WalletPostRequest {
    private AsyncTransactionListener<CarBrandListRsp> rspCallBack;

    public CarBrandListRequest(AsyncTransactionListener<CarBrandListRsp> rspCallBack) {
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The constructor takes no request object, so there is nothing else to serialize.
        return new ProtoBody("");
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/info/v1/list_key_display");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CarBrandListRsp.class;
    }

    public AsyncTransactionListener<CarBrandListRsp> getRspCallBack() {
        return rspCallBack;
    }

    @Override
    public int getCacheType() {
        return 0;
    }

    @Override
    public String getCacheKey() {
        // Read on every call, so after a change of account the key changes with it.
        return AccountManager.getInstance().getAuthToken();
    }
}
