/*
 * Lists orders from the paysuc-order endpoint by posting a ListPaySucOrderReq and decoding a
 * ListPaySucOrderRsp. The listener is an AsyncTransactionListener rather than the Auth variant
 * that several neighbouring requests use, and it is only stored for getRspCallBack to return. No
 * cache key is defined here, so any caching comes from the base request.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.ListPaySucOrderReq;
import com.nearme.nfc.domain.transit.rsp.ListPaySucOrderRsp;

@ModuleBinding(value = ListPaySucOrderRsp.class)
public class ReqGetUnfinishOrderRequest extends WalletPostRequest {

    private AsyncTransactionListener<ListPaySucOrderRsp> rspCallBack;

    private ListPaySucOrderReq reqParameter;

    public ReqGetUnfinishOrderRequest(ListPaySucOrderReq reqParameter,
                               AsyncTransactionListener<ListPaySucOrderRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/list-paysuc-order");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListPaySucOrderRsp.class;
    }

    public AsyncTransactionListener<ListPaySucOrderRsp> getRspCallBack() {
        return rspCallBack;
    }
}
