/*
 * Posts a UserCardReq as a protobuf body to "nfc/transit/v1/user-card-list" and expects
 * UserCardListRsp. The cache key ignores the request body and is built from the CPLC value and the
 * current auth token. cacheType is a settable int that defaults to 0. The listener is a plain
 * TransactionListener, stored and returned by getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.utils.StatisticsUtils;

/**
 * 交通卡查询交通卡列表
 *
 */
@ModuleBinding(value = UserCardListRsp.class)
public class ReqGetCardListRequest extends WalletPostRequest {

    private UserCardReq reqParameter;

    /**
     * Stays 0 unless setCacheType is called. The getCacheType override returns it.
     */
    private int cacheType = 0;

    private TransactionListener<UserCardListRsp> rspCallBack;

    public ReqGetCardListRequest(UserCardReq reqParameter, TransactionListener<UserCardListRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/user-card-list");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserCardListRsp.class;
    }

    public TransactionListener<UserCardListRsp> getRspCallBack() {
        return rspCallBack;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    /**
     * The key is the CPLC followed directly by the auth token, so "C" and "T" give "CT".
     * reqParameter plays no part in it, so requests with different UserCardReq contents but the
     * same CPLC and token share one key.
     */
    @Override
    public String getCacheKey() {
        String key= AccountManager.getInstance().getAuthToken();
        return StatisticsUtils.getCplc() + key;
    }
}
