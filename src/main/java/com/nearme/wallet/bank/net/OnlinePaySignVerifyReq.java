/*
 * Verifies an online payment signature with a GET on the online sign-verify path and reads the
 * reply as OnLinePaymentVerifyRsp. The five values given to the constructor are stored as passed,
 * with no null checks.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.qp.domain.rsp.OnLinePaymentVerifyRsp;

@ModuleBinding(value = OnLinePaymentVerifyRsp.class)
public class OnlinePaySignVerifyReq extends WalletGetRequest {

    private String orderNo;
    private String aid;
    private String verifyMethod;
    private String cplc;
    private String token;

    public OnlinePaySignVerifyReq(String orderNo, String aid, String verifyMethod, String cplc, String token) {
        this.orderNo = orderNo;
        this.aid = aid;
        this.verifyMethod = verifyMethod;
        this.cplc = cplc;
        this.token = token;
    }

    @Override
    public String getUrl() {
        // The path is fixed; it does not depend on any of the stored fields.
        return BankUrls.buildUrl("qp/online/v1/sign-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OnLinePaymentVerifyRsp.class;
    }
}
