/*
 * GET request at st/bank/card/v1/config whose answer is typed as a plain String, not a response
 * object. It keeps the card number and card type given to its constructor.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;

@ModuleBinding(value = String.class)
public class BalanceCardConfigRequest extends WalletGetRequest {

    private String cardNo;
    private String cardType;

    public BalanceCardConfigRequest(String cardNo, String cardType) {
        this.cardNo = cardNo;
        this.cardType = cardType;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/bank/card/v1/config");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
