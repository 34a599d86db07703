/*
 * Pairs a subscriber hash with forceDarkAllowed, which is kept as a raw string rather than a
 * boolean.
 */
package com.nearme.common.lib.eventbus;

/**
 * 深色模式标识
 */
public class WebviewForceDarkAllow extends SingleSubscribeEvent {
    public String forceDarkAllowed;

    public WebviewForceDarkAllow(int subscribeHash, String forceDarkAllowed) {
        this.subscribeHash = subscribeHash;
        this.forceDarkAllowed = forceDarkAllowed;
    }
}
