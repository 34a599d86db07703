package com.nearme.wallet.entrance.utils.event;

/** Posted after a cropped custom card face was saved; carries the saved image's path. */
public class CardFaceSavedEvent {
    public final String path;

    public CardFaceSavedEvent(String path) {
        this.path = path;
    }
}
