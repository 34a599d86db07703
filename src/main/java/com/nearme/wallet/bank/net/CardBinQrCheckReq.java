/*
 * Checks a card's BIN for QR binding by posting a CardBinQrCheckReqVoV2 to the v2 QR
 * card-bin-check path. The reply is read as CardBinCheckRspVoV2, the same type CUPCheckCardBinReq
 * reads for the NFC check.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CardBinQrCheckReqVoV2;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;

@ModuleBinding(value = CardBinCheckRspVoV2.class)
public class CardBinQrCheckReq extends WalletPostRequest {

    private CardBinQrCheckReqVoV2 cardBinQrCheckReqVo;

    public CardBinQrCheckReq(CardBinQrCheckReqVoV2 cardBinQrCheckReqVo) {
        this.cardBinQrCheckReqVo = cardBinQrCheckReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored QR check VO in a new ProtoBody.
        return new ProtoBody(cardBinQrCheckReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v2/card-bin-check");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // The reply type is shared with the NFC check even though the request type differs.
        return CardBinCheckRspVoV2.class;
    }
}
