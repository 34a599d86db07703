/*
 * GET to the bank card real-info path, read as RealBindCardInfoRspVo. The constructor keeps the
 * virtual card number and card type, and BankUrls comes from this same package.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo;

@ModuleBinding(value = RealBindCardInfoRspVo.class)
public class BankCardGetRealReq extends WalletGetRequest {

    private String virtualCardNo;
    private String cardType;

    public BankCardGetRealReq(String virtualCardNo, String cardType) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/bank/card/v1/real-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RealBindCardInfoRspVo.class;
    }
}
