package com.nearme.wallet.entrance.utils.event;

/**
 * Posted on the EventBus when a door card is created, deleted or changed. {@link #type} is one of
 * "CREATE_CARD", "CREATE_WHITE_CARD", "DELETE_CARD" or "REVISE_CARD_DETAIL".
 */
public class CardDeleteEvent {
    public String type;

    public String getType() {
        return type;
    }
}
