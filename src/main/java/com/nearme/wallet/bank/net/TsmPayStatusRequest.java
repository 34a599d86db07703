/*
 * A GET request for pay status under qp/nfc. Unlike the other GET requests here it takes its cplc
 * through setCplc after construction rather than in a constructor. Replies map to PayStatusRsp.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.qp.domain.rsp.PayStatusRsp;

@ModuleBinding(value = PayStatusRsp.class)
public class TsmPayStatusRequest extends WalletGetRequest {

    private String cplc;

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/pay-status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PayStatusRsp.class;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
