package com.nearme.eid.event;

import com.nearme.log.LogHelper;
import com.nearme.stat.CommonStatParams;

import java.util.HashMap;
import java.util.Map;

public final class EidEventReporter extends LogHelper {
    // Logs the event locally and reports it as a single key/value pair to the statistics service.
    public static void reportEvent(String key, String value) {
        // The local log line goes out before the map is built, so it is written even if the report
        // call throws.
        LogHelper.warn(key, value);
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        CommonStatParams.getInstance().report("LOG_CATEGORY", "EID_EVENT", params);
    }
}
