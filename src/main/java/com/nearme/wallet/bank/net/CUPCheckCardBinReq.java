/*
 * Checks a card's BIN for NFC binding by posting a CardBinCheckReqVoV2 to the v2 NFC
 * card-bin-check path. The reply is read as CardBinCheckRspVoV2, the same reply type
 * CardBinQrCheckReq uses for its QR check.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;

@ModuleBinding(value = CardBinCheckRspVoV2.class)
public class CUPCheckCardBinReq extends WalletPostRequest {

    private CardBinCheckReqVoV2 cardBinCheckReqVo;

    public CUPCheckCardBinReq(CardBinCheckReqVoV2 cardBinCheckReqVo) {
        this.cardBinCheckReqVo = cardBinCheckReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored check VO in a new ProtoBody.
        return new ProtoBody(cardBinCheckReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v2/card-bin-check");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // This class is shared with the QR BIN check reply.
        return CardBinCheckRspVoV2.class;
    }
}
