package com.nearme.wallet.entrance.navigation;

/** Where the user is in the door-card apply flow; 0 is its first step. */
public final class EntranceApplyFlow {
    public static int step;

    private EntranceApplyFlow() {
    }
}
