/*
 * Posts a UserCardReq as a protobuf body to "nfc/transit/v1/query-user-all-device-card" and
 * expects UserAllDeviceCardListRsp. The URL comes from UrlBuilder in com.nearme.wallet.url, not
 * from the WalletUrlBuilder used by the other requests in this package. The UiTransactionListener
 * is only stored and returned.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.url.UrlBuilder;

/**
 * 交通卡卡片管理
 *
 */
@ModuleBinding(value = UserAllDeviceCardListRsp.class)
public class ReqChangeCardRequest extends WalletPostRequest {

    private UserCardReq reqParameter;

    private UiTransactionListener<UserAllDeviceCardListRsp> rspCallBack;

    /**
     * No setters exist, so an object built with this constructor keeps reqParameter and
     * rspCallBack null. getRequestBody then wraps a null reference.
     */
    public ReqChangeCardRequest() {
    }

    public ReqChangeCardRequest(UserCardReq reqParameter, UiTransactionListener<UserAllDeviceCardListRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("nfc/transit/v1/query-user-all-device-card");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserAllDeviceCardListRsp.class;
    }

    public UiTransactionListener<UserAllDeviceCardListRsp> getRspCallBack() {
        return rspCallBack;
    }

}
