/*
 * Single-subscriber event carrying a keyword, URL and message, whose constructor also stores the
 * given hash in the inherited subscribeHash field.
 */
package com.nearme.wallet.event;

import com.nearme.common.lib.eventbus.SingleSubscribeEvent;

public class JSReturn2SpacificPageEvent extends SingleSubscribeEvent {
    public String keyWord;
    public String url;
    public String message;

    public JSReturn2SpacificPageEvent(int subscribeHash, String keyWord, String url, String message) {
        this.subscribeHash = subscribeHash;
        this.keyWord = keyWord;
        this.url = url;
        this.message = message;
    }
}
