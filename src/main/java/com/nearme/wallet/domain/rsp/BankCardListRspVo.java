/*
 * Holds a user id and a list of BankCardRspVo entries, tagged for protostuff.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 支付卡列表
 */
public class BankCardListRspVo{
    /**
     * userId
     */
    @Tag(1)
    private String userId;

    /**
     * 卡信息数组
     */
    @Tag(2)
    private List<BankCardRspVo> bankCarts;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller show up in this object.
     * It is null when the list was never set.
     */
    public List<BankCardRspVo> getBankCarts() {
        return bankCarts;
    }

    public void setBankCarts(List<BankCardRspVo> bankCarts) {
        this.bankCarts = bankCarts;
    }


    @Override
    public String toString() {
        return "BankCardListRspVo{" +
                "userId=" + userId +
                ", bankCarts=" + bankCarts +
                '}';
    }
}
