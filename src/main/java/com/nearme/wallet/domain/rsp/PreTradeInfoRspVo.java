/*
 * Holds pre-charge trade data: onceLimit, a trade token and a trade status flag, as
 * protostuff-tagged fields with plain accessors. It is the payload of
 * PreTradeInfoRspVoPbResult_WalletPreChargeRequest.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

public class PreTradeInfoRspVo {
    /**
     * onceLimit and tradeStatus are boxed, so either may be null when unset and must be checked
     * before unboxing.
     */
    @Tag(1)
    private Long onceLimit;
    @Tag(2)
    private String tradeToken;
    @Tag(3)
    private Boolean tradeStatus;

    public Long getOnceLimit() {
        return onceLimit;
    }

    /**
     * 设置 onceLimit
     * @param onceLimit
     */
    public void setOnceLimit(Long onceLimit) {
        this.onceLimit = onceLimit;
    }

    public String getTradeToken() {
        return tradeToken;
    }

    /**
     * 设置 tradeToken
     * @param tradeToken
     */
    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }

    public Boolean getTradeStatus() {
        return tradeStatus;
    }

    /**
     * 设置 tradeStatus
     * @param tradeStatus
     */
    public void setTradeStatus(Boolean tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    @Override
    public String toString() {
        return "PreTradeInfoRspVo{" +
                "onceLimit=" + onceLimit +
                ", tradeToken='" + tradeToken + '\'' +
                ", tradeStatus=" + tradeStatus +
                '}';
    }
}
