/*
 * Wraps a card-detail query for one AID as a wallet POST. The AID goes into a CardDetailReqVo at
 * construction, getRequestBody serialises it as a ProtoBody, and getUrl resolves the card-detail
 * path through WalletUrlBuilder. The reply is bound to CardDetailRspVo both by annotation and by
 * getResponseDtoClass.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CardDetailReqVo;
import com.nearme.nfc.domain.transit.rsp.CardDetailRspVo;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = CardDetailRspVo.class)
public class CardDetailRequest extends WalletPostRequest {
    /**
     * Made once per request and never replaced, so every getRequestBody call wraps the same
     * object.
     */
    private CardDetailReqVo reqVo = new CardDetailReqVo();

    public CardDetailRequest(String aid) {
        this.reqVo.setAid(aid);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(this.reqVo);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/card-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardDetailRspVo.class;
    }
}
