/*
 * Carries an SMS-code request made of a trade type, a virtual card number and a pay amount,
 * serialized by protostuff through the field tags with no encryption or validation.
 */
package com.nearme.wallet.st.domain.req;

import io.protostuff.Tag;

public class SendSMSCodeReqVO {

    @Tag(1)
    private String tradeType;

    @Tag(2)
    private String virtualCardNo;

    /**
     * A boxed Long, so the amount is null until it is set.
     */
    @Tag(3)
    private Long payAmount;

    public SendSMSCodeReqVO() {
    }

    /**
     * Sets all three fields, while the no-argument constructor leaves them null.
     */
    public SendSMSCodeReqVO(String tradeType, String virtualCardNo, Long payAmount) {
        this.tradeType = tradeType;
        this.virtualCardNo = virtualCardNo;
        this.payAmount = payAmount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
    }
}
