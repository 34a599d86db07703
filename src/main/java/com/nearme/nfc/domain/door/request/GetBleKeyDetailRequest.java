/*
 * Describes a POST call that sends a GetBleKeyDetailReq as a ProtoBody to the BLE car key detail
 * path and expects a GetBleKeyDetailRsp. Like CardCategoryRequest, it lets callers set the cache
 * type, which starts at 0. The cache key is the request's car id joined to the account's auth
 * token. One car's details therefore get a separate key per account, and a changed token yields a
 * new key.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.GetBleKeyDetailReq;
import com.nearme.nfc.domain.door.rsp.GetBleKeyDetailRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 *  获取数字钥匙详情
 */
@ModuleBinding(GetBleKeyDetailRsp.class)
public class GetBleKeyDetailRequest extends WalletPostRequest {
    private GetBleKeyDetailReq reqParameter;
    private AsyncTransactionListener<GetBleKeyDetailRsp> rspCallBack;

    public GetBleKeyDetailRequest(GetBleKeyDetailReq req, AsyncTransactionListener<GetBleKeyDetailRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/info/v1/get-ble-car-key-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetBleKeyDetailRsp.class;
    }

    /**
     * Reported as is by getCacheType; stays 0 until setCacheType is called.
     */
    private int cacheType = 0;

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public AsyncTransactionListener<GetBleKeyDetailRsp> getRspCallBack() {
        return rspCallBack;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    /**
     * For example, a car id of "c7" and a token of "t1" give "c7t1"; with no request object the
     * result is an empty string.
     */
    private String getKey() {
        // key = carId + sessionKey
        if (reqParameter != null) {
            return reqParameter.getCarId() + AccountManager.getInstance().getAuthToken();
        }

        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
