/*
 * Describes a POST to the get-refund-work-info endpoint. A DeleteCardRefundDetailReq is sent as a
 * ProtoBody and read back as DeleteCardRefundDetailRsp, with the listener stored for
 * getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.DeleteCardRefundDetailReq;
import com.nearme.nfc.domain.transit.rsp.DeleteCardRefundDetailRsp;

@ModuleBinding(value = DeleteCardRefundDetailRsp.class)
public class DeletelRefundCardRequest extends WalletPostRequest {
    private DeleteCardRefundDetailReq param;
    private AuthTransactionListener<DeleteCardRefundDetailRsp> rspCallBack;

    public DeletelRefundCardRequest(DeleteCardRefundDetailReq param,
                                    AuthTransactionListener<DeleteCardRefundDetailRsp> rspCallBack) {
        this.param = param;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(param);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/order/v1/get-refund-work-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return DeleteCardRefundDetailRsp.class;
    }

    public AuthTransactionListener<DeleteCardRefundDetailRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * The key joins the card id and the card number and does not include the auth token. param
     * must be non-null here, because it is dereferenced directly.
     */
    @Override
    public String getCacheKey() {
        return param.getCardId() + param.getCardNo();
    }
}
