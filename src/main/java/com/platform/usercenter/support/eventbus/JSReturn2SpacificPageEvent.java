/*
 * Asks the subscriber with the given hash to return to a page identified by a keyword and a URL.
 */
package com.platform.usercenter.support.eventbus;

public class JSReturn2SpacificPageEvent extends SingleSubscribeEvent {

    public String keyWord;
    public String url;

    public JSReturn2SpacificPageEvent(int hashCode, String keyWord, String url) {
        this.subscribeHash = hashCode;
        this.keyWord = keyWord;
        this.url = url;
    }
}
