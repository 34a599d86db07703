/*
 * Verifies an online QR payment with a GET on the online qr-verify path and reads the reply as
 * OnlinePaymentQrVerifyRsp. The constructor takes its four values in a different order from
 * OnlinePaySignVerifyReq, with no cplc.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.qp.domain.rsp.OnlinePaymentQrVerifyRsp;

@ModuleBinding(value = OnlinePaymentQrVerifyRsp.class)
public class OnlinePaymentQrVerifyReq extends WalletGetRequest {

    private String orderNo;
    private String verifyMethod;
    private String token;
    private String aid;

    /**
     * The order here is orderNo, verifyMethod, token, aid.
     */
    public OnlinePaymentQrVerifyReq(String orderNo, String verifyMethod, String token, String aid) {
        this.orderNo = orderNo;
        this.verifyMethod = verifyMethod;
        this.token = token;
        this.aid = aid;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/online/v1/qr-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OnlinePaymentQrVerifyRsp.class;
    }
}
