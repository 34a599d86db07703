/*
 * Fetches the detail of one recharge order through a POST call and decodes it as
 * GetRechargeDetailRsp. The GetOrderDetailReq supplies the body and, through getKey, the cache
 * key. As a result, cached details are kept apart by order number and CPLC.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.GetOrderDetailReq;
import com.nearme.nfc.domain.transit.rsp.GetRechargeDetailRsp;

@ModuleBinding(value = GetRechargeDetailRsp.class)
public class ReqGetRechargeDetailRequest extends WalletPostRequest {

    private AuthTransactionListener<GetRechargeDetailRsp> rspCallBack;

    private GetOrderDetailReq reqParameter;

    public ReqGetRechargeDetailRequest(GetOrderDetailReq reqParameter,
                                AuthTransactionListener<GetRechargeDetailRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/get-order-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetRechargeDetailRsp.class;
    }

    public AuthTransactionListener<GetRechargeDetailRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Concatenates the order number and the CPLC with no separator, so order "O5" with CPLC "C1"
     * gives "O5C1". If no parameter object was given, it returns an empty string.
     */
    public String getKey() {
        return reqParameter != null ? reqParameter.getOrderNo() + reqParameter.getCplc() : "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
