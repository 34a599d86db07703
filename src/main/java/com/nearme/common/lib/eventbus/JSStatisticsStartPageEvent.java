/*
 * Carries a page id and title for the one subscriber identified by subscribeHash; the constructor
 * takes the hash first.
 */
package com.nearme.common.lib.eventbus;

public class JSStatisticsStartPageEvent extends SingleSubscribeEvent {

    public String pageId;
    public String pageTitle;
    public JSStatisticsStartPageEvent(int subscribeHash, String pageId, String pageTitle) {
        this.subscribeHash = subscribeHash;
        this.pageId = pageId;
        this.pageTitle = pageTitle;
    }
}
