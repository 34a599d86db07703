/*
 * Pairs a trade token with a pin token as a two-field protostuff message. The no-argument
 * constructor leaves both null, and the two-argument constructor sets both.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class TopUpTokenReq {

    /**
     * Tag numbers identify fields in the encoded form and must stay stable.
     */
    @Tag(1)
    private String tradeToken;
    @Tag(2)
    private String pinToken;

    public TopUpTokenReq() {
    }

    public TopUpTokenReq(String tradeToken, String pinToken) {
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
