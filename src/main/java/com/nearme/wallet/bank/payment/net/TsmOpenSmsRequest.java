/*
 * POST request to qp/qr/v1/open-sms. It packs a tee id, virtual card number and card info into an
 * OpenSmsReqVo, sends it as a ProtoBody, and its answer is typed as a Boolean.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.req.OpenSmsReqVo;

@ModuleBinding(value = Boolean.class)
public class TsmOpenSmsRequest extends WalletPostRequest {

    private OpenSmsReqVo reqVo;

    public TsmOpenSmsRequest(String teeId, String virtualCardNo, String cardInfo) {
        this.reqVo = new OpenSmsReqVo(teeId, virtualCardNo, cardInfo);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v1/open-sms");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    /**
     * Changes cardInfo on the existing reqVo rather than building a new one. A body made by
     * getRequestBody after this call wraps that same updated object.
     */
    public void setCardInfo(String cardInfo) {
        reqVo.setCardInfo(cardInfo);
    }
}
