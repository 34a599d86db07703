package com.nearme.nfc.domain.transit.req;

import com.nearme.wallet.request.RechargeProtocol;

/**
 * The amounts (fen) an order was built from: the total and what is paid after fees and coupons.
 */
public class RechargeAmount {

    private final String appCode;
    private final int amount;
    private final int payAmount;

    public RechargeAmount(RechargeProtocol.RechargeParam param) {
        appCode = param.getAppCode();
        amount = param.getAmount();
        payAmount = param.getPayAmount();
    }

    public String getAppCode() {
        return appCode;
    }

    public int getAmount() {
        return amount;
    }

    public int getPayAmount() {
        return payAmount;
    }
}
