/*
 * GET request at st/bank/card/v1/limit whose answer is decoded as BankCardLimitRspVo.
 * BankCardDetailActivity shows that type as a card's once and day limits. It keeps a card number,
 * a tee id and an NFC flag.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.BankCardLimitRspVo;

@ModuleBinding(value = BankCardLimitRspVo.class)
public class BankCardLimitRequest extends WalletGetRequest {

    private String cardNo;
    private String teeId;
    /**
     * A boxed Boolean, so besides true and false it can also hold null.
     */
    private Boolean isNfc;

    public BankCardLimitRequest(String cardNo, String teeId, Boolean isNfc) {
        this.cardNo = cardNo;
        this.teeId = teeId;
        this.isNfc = isNfc;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/bank/card/v1/limit");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BankCardLimitRspVo.class;
    }
}
