/*
 * Reports a page start for statistics, carrying the page id and title to the subscriber with the
 * given hash.
 */
package com.platform.usercenter.support.eventbus;

public class JSStatisticsStartPageEvent extends SingleSubscribeEvent {
    public String pageId;
    public String pageTitle;

    public JSStatisticsStartPageEvent(int hashCode, String pageId, String pageTitle) {
        this.subscribeHash = hashCode;
        this.pageId = pageId;
        this.pageTitle = pageTitle;
    }
}
