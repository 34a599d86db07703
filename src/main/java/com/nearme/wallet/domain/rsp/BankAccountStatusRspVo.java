/*
 * Holds two nullable flags from the server: whether a bank account is open and whether the wallet
 * is enabled.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class BankAccountStatusRspVo implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 是否开户 true/false
     */
    @Tag(1)
    private Boolean isOpenAccount;

    /**
     * 是否启用钱包 true/false
     */
    @Tag(2)
    private Boolean isOpenOppoPay;


    /**
     * Accessor names drop the "is" prefix of the fields, so the bean properties are openAccount
     * and openOppoPay. Both getters return null when unset.
     */
    public Boolean getOpenAccount() {
        return isOpenAccount;
    }

    public void setOpenAccount(Boolean openAccount) {
        isOpenAccount = openAccount;
    }

    public Boolean getOpenOppoPay() {
        return isOpenOppoPay;
    }

    public void setOpenOppoPay(Boolean openOppoPay) {
        isOpenOppoPay = openOppoPay;
    }

    @Override
    public String toString() {
        return "BankAccountStatusRspVo{" +
                "isOpenAccount=" + isOpenAccount +
                ", isOpenPay=" + isOpenOppoPay +
                '}';
    }
}
