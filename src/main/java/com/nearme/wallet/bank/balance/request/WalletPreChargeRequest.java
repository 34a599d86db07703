/*
 * GET to the top-up pre path, answered as PreTradeInfoRspVo, the same response class the withdraw
 * pre request uses. The constructor stores the paying account, amount, currency and NFC token as
 * fields.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.PreTradeInfoRspVo;

@ModuleBinding(value = PreTradeInfoRspVo.class)
public class WalletPreChargeRequest extends WalletGetRequest {

    private String payAccount;
    /**
     * The amount is a boxed Long, so it may be null.
     */
    private Long payAmount;
    private String currency;
    private String nfcToken;

    public WalletPreChargeRequest(String payAccount, Long payAmount, String currency, String nfcToken) {
        this.payAccount = payAccount;
        this.payAmount = payAmount;
        this.currency = currency;
        this.nfcToken = nfcToken;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/top-up/pre");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PreTradeInfoRspVo.class;
    }
}
