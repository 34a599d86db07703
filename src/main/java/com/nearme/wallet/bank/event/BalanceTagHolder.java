/*
 * Wraps one BalanceInfoTagDTO, kept as given in a public, mutable field.
 */
package com.nearme.wallet.bank.event;

import com.nearme.wallet.domain.rsp.BalanceInfoTagDTO;

public final class BalanceTagHolder {
    
    public BalanceInfoTagDTO balanceTag;

    public BalanceTagHolder(BalanceInfoTagDTO info) {
        balanceTag = info;
    }
}
