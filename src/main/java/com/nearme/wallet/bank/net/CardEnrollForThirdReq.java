/*
 * Enrolls a card for a third partner by posting a ThirdPartnerCardEnrollReqVo to the NFC
 * third-partner enroll path. The reply is read as ThirdPartnerCardEnrollRsp, the class named in
 * the binding annotation.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.ThirdPartnerCardEnrollReqVo;
import com.nearme.wallet.qp.domain.rsp.ThirdPartnerCardEnrollRsp;

@ModuleBinding(value = ThirdPartnerCardEnrollRsp.class)
public class CardEnrollForThirdReq extends WalletPostRequest {

    private ThirdPartnerCardEnrollReqVo thirdPartnerCardEnrollReqVo;

    public CardEnrollForThirdReq(ThirdPartnerCardEnrollReqVo thirdPartnerCardEnrollReqVo) {
        this.thirdPartnerCardEnrollReqVo = thirdPartnerCardEnrollReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call builds a new ProtoBody around the VO stored by the constructor. The VO is sent
        // as given, with no checks here.
        return new ProtoBody(thirdPartnerCardEnrollReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/third-partner/enroll");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class, or the two would disagree on the reply type.
        return ThirdPartnerCardEnrollRsp.class;
    }
}
