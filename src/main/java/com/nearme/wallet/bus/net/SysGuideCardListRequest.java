/*
 * Fetches a card list by posting a SysGuideCardListReq to the list-boot-the-wizard endpoint and
 * decoding a SysGuideCardListRsp. The constructor stores the parameter and the listener. The
 * parameter becomes the body each time getRequestBody runs, getRspCallBack returns the listener,
 * and no cache key is overridden.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.SysGuideCardListReq;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListRsp;

@ModuleBinding(value = SysGuideCardListRsp.class)
public class SysGuideCardListRequest extends WalletPostRequest {

    private SysGuideCardListReq cardListReq;
    private AuthTransactionListener<SysGuideCardListRsp> rspCallBack;

    public SysGuideCardListRequest(SysGuideCardListReq cardListReq, AuthTransactionListener<SysGuideCardListRsp> listener) {
        this.cardListReq = cardListReq;
        this.rspCallBack = listener;
    }

    public AuthTransactionListener<SysGuideCardListRsp> getRspCallBack() {
        return this.rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(cardListReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/list-boot-the-wizard");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return SysGuideCardListRsp.class;
    }
}
