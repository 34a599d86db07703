/*
 * Posts a ListTraRecReq as a protobuf body to "nfc/transit/order/v1/list-trade-record" and expects
 * a ListTraRecResp, the same class the ModuleBinding annotation names. The request and an
 * AsyncTransactionListener are set once in the constructor. The listener is exposed only through
 * getRspCallBack and is never called here.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.ListTraRecReq;
import com.nearme.nfc.domain.transit.rsp.ListTraRecResp;

/**
 * 查询交易记录 POST请求
 *
 */
@ModuleBinding(value = ListTraRecResp.class)
public class GetTraRecRequest extends WalletPostRequest {

    private ListTraRecReq reqParameter;

    private AsyncTransactionListener<ListTraRecResp> rspCallBack;

    public GetTraRecRequest(ListTraRecReq reqParameter, AsyncTransactionListener<ListTraRecResp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/list-trade-record");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // This matches the ModuleBinding value. Changing one without the other leaves the two
        // naming different classes.
        return ListTraRecResp.class;
    }

    public AsyncTransactionListener<ListTraRecResp> getRspCallBack() {
        return rspCallBack;
    }

}
