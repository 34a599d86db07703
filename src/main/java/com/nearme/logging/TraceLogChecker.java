/*
 * Reports whether a trace id appears in the JSON string list stored in WalletPrefs under
 * user_trace_log_reported_id. A missing or empty preference, a null or empty parsed list, or no
 * matching entry all return false.
 */
package com.nearme.logging;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.JsonUtils;

import java.util.Iterator;
import java.util.List;

public final class TraceLogChecker {
    public static boolean isTraceLogReported(String traceId) {
        String list = WalletPrefs.getString("user_trace_log_reported_id", "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        JsonUtils.getInstance();
        List<String> ids = JsonUtils.fromJsonType(list, new TypeReference<List<String>>() {});
        if (ids != null && !ids.isEmpty()) {
            Iterator<String> traceIds = ids.iterator();
            // Walks the ids and returns true at the first one that TextUtils.equals matches, so a
            // null traceId matches a null entry.
            do {
                if (!traceIds.hasNext()) {
                    return false;
                }
            } while (!TextUtils.equals(traceIds.next(), traceId));
            return true;
        }
        return false;
    }
}
