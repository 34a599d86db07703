/*
 * Wraps a GetCardStatusReq in a protobuf body and posts it to
 * "nfc/transit/order/v1/get-card-status". GetCardStatusRsp is bound as the response type in both
 * the annotation and getResponseDtoClass. The request and its AsyncTransactionListener are fixed
 * at construction. The listener is only stored and handed back by getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.GetCardStatusReq;
import com.nearme.nfc.domain.transit.rsp.GetCardStatusRsp;

/**
 * 查询卡状态 POST请求
 *
 */
@ModuleBinding(value = GetCardStatusRsp.class)
public class GetCardStatusRequest extends WalletPostRequest {

    private GetCardStatusReq reqParameter;

    private AsyncTransactionListener<GetCardStatusRsp> rspCallBack;

    public GetCardStatusRequest(GetCardStatusReq reqParameter, AsyncTransactionListener<GetCardStatusRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/get-card-status");
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call builds a new ProtoBody around the same reqParameter instance.
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetCardStatusRsp.class;
    }

    public AsyncTransactionListener<GetCardStatusRsp> getRspCallBack() {
        return rspCallBack;
    }

}
