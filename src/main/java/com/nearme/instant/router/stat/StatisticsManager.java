/*
 * Process-wide singleton created when the class loads, holding a client-set statistics provider
 * and a default one that logs. Callers use the client provider when it is non-null.
 */
package com.nearme.instant.router.stat;

import com.nearme.instant.router.Instant;

@SuppressWarnings({"unchecked", "unused"})
public final class StatisticsManager {
    // 客户提供的实现
    public Instant.IStatisticsProvider statisticsProvider = null;
    public Instant.IStatisticsProvider defaultProvider = null;
    private static StatisticsManager instance = new StatisticsManager();

    private StatisticsManager() {
        // 设置默认实现
        defaultProvider = new DefaultStatsProvider();
    }

    /**
     * 单例入口
     */
    public static StatisticsManager getInstance() {
        return instance;
    }
}
