/*
 * Holds a receiving account, a pay amount and a currency string as a three-field protostuff
 * message.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class WithdrawTagReq {

    @Tag(1)
    private String recAccount;
    /**
     * Boxed Long, so it can be null, and no unit or range is enforced here.
     */
    @Tag(2)
    private Long payAmount;
    @Tag(3)
    private String currency;

    public WithdrawTagReq() {
    }

    public WithdrawTagReq(String recAccount, Long payAmount, String currency) {
        this.recAccount = recAccount;
        this.payAmount = payAmount;
        this.currency = currency;
    }

    public String getRecAccount() {
        return recAccount;
    }

    public void setRecAccount(String recAccount) {
        this.recAccount = recAccount;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The property is exposed as currencyType while the field and its tag 3 are named currency, so
     * getter/setter-based tools see currencyType.
     */
    public String getCurrencyType() {
        return currency;
    }

    public void setCurrencyType(String currency) {
        this.currency = currency;
    }

}
