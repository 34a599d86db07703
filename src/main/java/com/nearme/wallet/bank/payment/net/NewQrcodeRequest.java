/*
 * POST request to qp/qr/v2/code. Its four constructor values are packed into a QrCodeReqVoV2 and
 * sent as a ProtoBody, and the answer is decoded as QrCodeRspVo. The request object is built once,
 * in the constructor.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.req.QrCodeReqVoV2;
import com.nearme.wallet.qp.domain.rsp.QrCodeRspVo;

@ModuleBinding(value = QrCodeRspVo.class)
public class NewQrcodeRequest extends WalletPostRequest {

    private QrCodeReqVoV2 reqVo;

    /**
     * All four arguments are Strings passed on in the same order. A swapped argument still
     * compiles, so callers must keep this order.
     */
    public NewQrcodeRequest(String cardType, String virtualCardRefId, String cplc, String qrTokenId) {
        this.reqVo = new QrCodeReqVoV2(cardType, virtualCardRefId, cplc, qrTokenId);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v2/code");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QrCodeRspVo.class;
    }
}
