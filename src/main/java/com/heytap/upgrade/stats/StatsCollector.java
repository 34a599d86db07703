/*
 * Collects stats events and logs them in debug mode. A process-wide extras map is merged into
 * every report's values. report checks its arguments, merges the extras and, when debug mode is
 * on, logs one line under the fixed tag. Every path returns false. The extras map is a
 * ConcurrentHashMap, so a null key, value or map makes put or putAll throw, and the catches
 * swallow that.
 */
package com.heytap.upgrade.stats;

import android.text.TextUtils;

import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatsCollector {

    /**
     * report's own category parameter hides this field, so the log tag is always this value while
     * the logged text shows the parameter.
     */
    private static String category = "upgrade_stat";
    private static StatsSink sink = new DefaultStatsSink();
    private static Map<String, String> extras;

    static {
        extras = new ConcurrentHashMap<>();
    }

    public static boolean report(String category, String key, Map<String, String> values) {
        // An empty category or key, or null values, skips everything.
        if ((!TextUtils.isEmpty(category)) && (!TextUtils.isEmpty(key)) && (values != null)) {
            try {
                // Extras win on shared keys, e.g. values {a:1} with extras {a:2} ends as a=2. An
                // unmodifiable map throws here; that is swallowed and logging still runs.
                values.putAll(extras);
            } catch (Exception e) {
            }

            if (CommonUtils.isDebugMode()) {
                String category2 = StatsCollector.category;
                // Example log text: "[category:2052][name:201][value:][k:v]".
                StringBuilder sj = new StringBuilder();
                sj.append("[category:");
                sj.append(category);
                sj.append("]");
                sj.append("[name:");
                sj.append(key);
                sj.append("]");
                sj.append("[value:");
                sj.append("]");

                if (values != null) {
                    for (String key2 : values.keySet()) {
                        sj.append("[" + key2 + ":" + values.get(key2) + "]");
                    }
                }
                LogFacade.warn(category2, sj.toString());
            }
        }
        return false;
    }

    public static boolean report(String key, Map<String, String> values) {
        return report(StatsKeys.categoryId, key, values);
    }

    public static boolean report(String key) {
        // Passes the extras map itself as values, so the merge step copies extras onto itself.
        return report(StatsKeys.categoryId, key, extras);
    }

    public static void addExtras(Map<String, String> maps) {
        try {
            extras.putAll(maps);
        } catch (Exception e) {
        }
    }

    public static void addExtrasIfPresent(Map<String, String> maps) {
        // Skips null up front, where addExtras would throw and swallow the exception.
        if (maps != null) {
            try {
                extras.putAll(maps);
            } catch (Exception e) {
            }
        }
    }

    public static void addExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (Exception e) {

        }
    }

}
