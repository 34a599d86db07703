/*
 * Enrolls a card by posting a CardedEnrollReqVo to the NFC carded-enroll path. The reply is read
 * as a plain String, as the binding annotation also declares.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CardedEnrollReqVo;

@ModuleBinding(value = String.class)
public class CardedEnrollRequest extends WalletPostRequest {

    private CardedEnrollReqVo cardedEnrollReqVo;

    public CardedEnrollRequest(CardedEnrollReqVo cardedEnrollReqVo) {
        this.cardedEnrollReqVo = cardedEnrollReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored enroll VO in a new ProtoBody.
        return new ProtoBody(cardedEnrollReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/carded-enroll");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // The String reply type must match the annotation above.
        return String.class;
    }
}
