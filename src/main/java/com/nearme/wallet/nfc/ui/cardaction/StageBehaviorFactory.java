/*
 * Maps a stage card type to a new behavior instance on every call; bank, traffic, Eid and door get
 * their own classes, and any other type falls back to the no-op empty behavior.
 */
package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.wallet.nfc.ui.stagebehavior.StageCardType;

/**
 * <p>
 * 功效：工厂类
 * </p>
 */
public final class StageBehaviorFactory {


    public static StageBehavior createBehavior(StageCardType cardType) {
        // Null is rejected up front with a named message instead of reaching the enum switch.
        if (cardType == null) {
            throw new NullPointerException("cardType is null");
        }
        switch (cardType) {
            case BANK:
                return new BankStageBehavior();
            case TRAFFIC:
                return new TrafficStageBehavior();
            case EID:
                return new EidStageBehavior();
            case DOOR:
                return new DoorStageBehavior();
            default:
                return new EmptyStageBehavior();
        }
    }
}
