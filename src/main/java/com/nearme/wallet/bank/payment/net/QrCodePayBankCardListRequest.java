/*
 * POST request to qp/pay/v1/card-list for the cards that can pay. It packs cplc, NFC support and
 * stage into a PayCardListReqVo, sends it as a ProtoBody and decodes the answer as
 * PayCardListRspVo.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.req.PayCardListReqVo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

@ModuleBinding(value = PayCardListRspVo.class)
public class QrCodePayBankCardListRequest extends WalletPostRequest {

    private PayCardListReqVo reqVo;

    /**
     * nfcSupport is a boxed Boolean and may be null. All three values go to PayCardListReqVo in
     * this order.
     */
    public QrCodePayBankCardListRequest(String cplc, Boolean nfcSupport, String stage) {
        this.reqVo = new PayCardListReqVo(cplc, nfcSupport, stage);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/pay/v1/card-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PayCardListRspVo.class;
    }
}
