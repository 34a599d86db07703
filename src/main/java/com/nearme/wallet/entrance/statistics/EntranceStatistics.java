package com.nearme.wallet.entrance.statistics;

import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the door-card screens' statistics events (category "906000") through the app's
 * {@link StatisticManager}: an event id, the page and an optional value and extra fields.
 */
public final class EntranceStatistics {
    private static final EntranceStatistics INSTANCE = new EntranceStatistics();

    private EntranceStatistics() {
    }

    public static EntranceStatistics getInstance() {
        return INSTANCE;
    }

    public void onEvent(String category, String eventId, String page, String value) {
        onEvent(category, eventId, page, value, null);
    }

    public void onEvent(String category, String eventId, String page, Map<String, String> info) {
        onEvent(category, eventId, page, null, info);
    }

    public void onEvent(String category, String eventId, String page, String value,
                        Map<String, String> info) {
        Map<String, String> map = info == null ? new HashMap<String, String>() : new HashMap<>(info);
        if (value != null) {
            map.put(StatisticManager.K_VALUE, value);
        }
        StatisticManager.newInstance().onStat(category, eventId, page, map);
    }
}
