/*
 * Lists recharge orders page by page through a POST call and decodes the reply as ListRechargeRsp.
 * The ListOrderReq is wrapped as the body and also drives getKey. getCacheKey reuses that key, so
 * each combination of app code, CPLC, page number and page size is cached separately.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.ListOrderReq;
import com.nearme.nfc.domain.transit.rsp.ListRechargeRsp;

@ModuleBinding(value = ListRechargeRsp.class)
public class ReqGetRechargeRecordlRequest extends WalletPostRequest {

    private AuthTransactionListener<ListRechargeRsp> rspCallBack;

    private ListOrderReq reqParameter;

    public ReqGetRechargeRecordlRequest(ListOrderReq reqParameter,
                                 AuthTransactionListener<ListRechargeRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/list-order");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListRechargeRsp.class;
    }

    public AuthTransactionListener<ListRechargeRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Joins the parts without separators. For example, app code "A7", CPLC "C1", page 2 and size
     * 10 give "A7C1210". A null parameter object gives an empty string.
     */
    public String getKey() {
        return reqParameter != null ? reqParameter.getAppCode() + reqParameter.getCplc() + reqParameter.getPageNum() + reqParameter.getPageSize() : "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
