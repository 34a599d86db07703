/*
 * Asks the notice-list endpoint for notices without any request parameters and decodes the reply
 * as ListNoticeRsp. The only thing taken at construction is the listener, which getRspCallBack
 * hands back.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.rsp.ListNoticeRsp;

@ModuleBinding(value = ListNoticeRsp.class)
public class ReqGetNoticeRequest extends WalletPostRequest {

    private AuthTransactionListener<ListNoticeRsp> rspCallBack;

    public ReqGetNoticeRequest(AuthTransactionListener<ListNoticeRsp> listener) {
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody("");
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/notice-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListNoticeRsp.class;
    }

    public AuthTransactionListener<ListNoticeRsp> getRspCallBack() {
        return rspCallBack;
    }


}
