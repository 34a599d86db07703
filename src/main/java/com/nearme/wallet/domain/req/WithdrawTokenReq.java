/*
 * Carries a trade token and a pin token that may be left out, as a protostuff message.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class WithdrawTokenReq {
    @Tag(1)
    private String tradeToken;
    @Tag(2)
    private String pinToken;

    public WithdrawTokenReq() {
    }

    /**
     * Sets only the trade token and leaves pinToken null for requests without one.
     */
    public WithdrawTokenReq(String tradeToken) {
        this.tradeToken = tradeToken;
    }

    /**
     * Sets both tokens as given, and neither is checked for null.
     */
    public WithdrawTokenReq(String tradeToken, String pinToken) {
        this.tradeToken = tradeToken;
        this.pinToken = pinToken;
    }

    public String getTradeToken() {
        return tradeToken;
    }

    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }

}
