/*
 * Reports React Native exceptions and bundle load timings through the inherited statistic call.
 * One shared instance serves all callers, and each report builds an info map and passes it to
 * reportEvent, which wraps it in StatisticParams with an empty log tag.
 */
package com.nearme.rn.statistic;

import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public final class StatisticReporter extends StatisticManager {

    public static StatisticReporter getInstance() {
        return StatisticReporter.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on first access, so the single instance is created on the
     * first getInstance call, with thread safety coming from class initialization.
     */
    static final class InstanceHolder {
        private static StatisticReporter INSTANCE = new StatisticReporter();
    }

    private StatisticReporter() {
    }

    /**
     * 上报捕获到的rn异常信息
     */
    public final void reportException(String e) {
        Map<String, String> info = new HashMap<>();
        info.put("exception", e);
        reportEvent("", info);
    }

    /**
     * bundle加载耗时上报
     */
    public final void reportBundleLoad(String bundleName, String methodName, int oldVersion, long costTime) {
        Map<String, String> info = new HashMap<>();
        info.put("bundlename", bundleName);
        // For SoLoader startup, for example, this sends an empty name, version 0 and the elapsed
        // milliseconds.
        info.put("version", String.valueOf(oldVersion));
        info.put("duration", String.valueOf(costTime));
        info.put("methodName", methodName);
        reportEvent("",info);
    }

    public final void reportEvent(String event, Map<String, String> info) {
        // The event argument becomes the eventId; every caller in this document passes an empty
        // string.
        final StatisticParams.Builder sb = new StatisticParams.Builder();
        final StatisticParams se = sb.logTag("")
                .eventId(event)
                .putInfo(info)
                .create();
        statistic( se);

    }
}
