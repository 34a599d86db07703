/*
 * Routes transit-card statistic events. Overloads without a view id go through onStat, and those
 * with one build StatisticParams holding the page and view ids plus any extra info, then pass them
 * to statistic.
 */
package com.nearme.wallet.bus.stat;

import com.nearme.wallet.statistic.StatisticManager;

import java.util.Map;

/**
 * Statistics of the transit-card pages: an event id under a category, with the page and, for
 * view events, the view it concerns.
 */
public final class BusStatistics extends StatisticManager {

    public static BusStatistics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    static final class InstanceHolder {
        private static final BusStatistics INSTANCE = new BusStatistics();
    }

    private BusStatistics() {
    }

    /**
     * Sends no extra event info.
     */
    public void onEvent(String categoryId, String eventId, String pageId) {
        onStat(categoryId, eventId, pageId, null);
    }

    public void onEvent(String categoryId, String eventId, String pageId, Map<String, String> eventInfo) {
        onStat(categoryId, eventId, pageId, eventInfo);
    }

    /**
     * Forwards a null eventInfo to the five-argument overload.
     */
    public void onEvent(String categoryId, String eventId, String pageId, String viewId) {
        onEvent(categoryId, eventId, pageId, viewId, null);
    }

    public void onEvent(String categoryId, String eventId, String pageId, String viewId, Map<String, String> eventInfo) {
        statistic(new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(eventId)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .putInfo(eventInfo)
                .create());
    }
}
