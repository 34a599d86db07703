/*
 * Requests the list of recharge amounts through one POST call and decodes the reply as
 * RechargeAmountListRsp. The PayAmountReq serves as the request body and also supplies the cache
 * key, which combines its CPLC, app code and trans type.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.PayAmountReq;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountListRsp;

@ModuleBinding(value = RechargeAmountListRsp.class)
public class ReqGetPayAmountListRequest extends WalletPostRequest {

    private AuthTransactionListener<RechargeAmountListRsp> rspCallBack;

    private PayAmountReq reqParameter;
    public ReqGetPayAmountListRequest(PayAmountReq reqParameter,
                               AuthTransactionListener<RechargeAmountListRsp> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/pay/v1/list-pay-amount");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RechargeAmountListRsp.class;
    }

    public AuthTransactionListener<RechargeAmountListRsp> getRspCallBack() {
        return rspCallBack;
    }

    @Override
    public String getCacheKey() {
        return reqParameter != null ? reqParameter.getCplc() + "&" + reqParameter.getAppCode()
                + reqParameter.getTransType() : "";
    }
}
