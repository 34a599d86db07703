/*
 * GET request at st/bank/card/v1/balance-cards whose answer is decoded as StBankCardListRspVo. It
 * keeps a card number and a scene given to its constructor.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.StBankCardListRspVo;

@ModuleBinding(value = StBankCardListRspVo.class)
public class BalanceBankCardListRequest extends WalletGetRequest {

    /**
     * Set only by the constructor. Either may be null, since nothing here checks it.
     */
    private String cardNo;
    private String scene;

    public BalanceBankCardListRequest(String cardNo, String scene) {
        this.cardNo = cardNo;
        this.scene = scene;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/bank/card/v1/balance-cards");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return StBankCardListRspVo.class;
    }
}
