/*
 * Carries the list of UserBankCardShardVO entries for a card list query. The list is null when
 * absent, and toString prints each entry through that entry's own toString.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

public class UserBankCardShardRspVO {

    @Tag(1)
    private List<UserBankCardShardVO> userBankCardShards;

    public List<UserBankCardShardVO> getUserBankCardShards() {
        return userBankCardShards;
    }

    public void setUserBankCardShards(
            List<UserBankCardShardVO> userBankCardShards) {
        this.userBankCardShards = userBankCardShards;
    }

    @Override
    public String toString() {
        return "UserBankCardShardRspVO{" +
                "userBankCardShards=" + userBankCardShards +
                '}';
    }
}
