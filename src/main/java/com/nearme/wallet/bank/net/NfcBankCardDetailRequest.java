/*
 * Fetches an NFC card's details by posting a CardDetailReqVo to the NFC card-detail path. The
 * reply is read as CardDetailRspVo, the class named in the binding annotation.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CardDetailReqVo;
import com.nearme.wallet.qp.domain.rsp.CardDetailRspVo;

@ModuleBinding(value = CardDetailRspVo.class)
public class NfcBankCardDetailRequest extends WalletPostRequest {

    private CardDetailReqVo cardDetailReqVo;

    public NfcBankCardDetailRequest(CardDetailReqVo cardDetailReqVo) {
        this.cardDetailReqVo = cardDetailReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the detail VO stored by the constructor in a new ProtoBody.
        return new ProtoBody(cardDetailReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/card-detail");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class.
        return CardDetailRspVo.class;
    }
}
