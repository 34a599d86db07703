/*
 * Stores an int rank in a private field, fixed at construction.
 */
package com.nearme.wallet.bank.event;

public final class RankHolder {
    private int rank;

    public RankHolder(int rank) {
        this.rank = rank;
    }
}
