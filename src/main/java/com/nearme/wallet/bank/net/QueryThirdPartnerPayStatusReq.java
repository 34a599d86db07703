/*
 * A GET request for a third-party partner's status under qp/nfc, created with a cplc string.
 * Replies map to ThirdPartnerCardStatusRspVo, which is also the type given to ModuleBinding.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.qp.domain.rsp.ThirdPartnerCardStatusRspVo;

@ModuleBinding(value = ThirdPartnerCardStatusRspVo.class)
public class QueryThirdPartnerPayStatusReq extends WalletGetRequest {

    private String cplc;

    public QueryThirdPartnerPayStatusReq(String cplc) {
        this.cplc = cplc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/third-partner/status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ThirdPartnerCardStatusRspVo.class;
    }
}
