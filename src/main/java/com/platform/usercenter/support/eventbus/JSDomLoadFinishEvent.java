/*
 * Signals that a page finished loading, addressed to the subscriber whose hash is passed.
 */
package com.platform.usercenter.support.eventbus;

public class JSDomLoadFinishEvent extends SingleSubscribeEvent {
    public JSDomLoadFinishEvent(int hashcode) {
        this.subscribeHash = hashcode;
    }
}
