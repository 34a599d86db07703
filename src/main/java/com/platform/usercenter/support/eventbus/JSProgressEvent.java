/*
 * Tells the subscriber with the given hash to show or hide its progress display.
 */
package com.platform.usercenter.support.eventbus;

public class JSProgressEvent extends SingleSubscribeEvent {
    public boolean show;

    public JSProgressEvent(boolean show, int hashCode) {
        this.show = show;
        this.subscribeHash = hashCode;
    }
}
