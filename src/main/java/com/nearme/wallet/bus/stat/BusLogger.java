/*
 * Logs an event at warn level and also reports it as a single event-to-tag pair in the BUS_EVENT
 * statistics category.
 */
package com.nearme.wallet.bus.stat;

import com.nearme.log.LogHelper;
import com.nearme.stat.CommonStatParams;

import java.util.HashMap;
import java.util.Map;

public final class BusLogger extends LogHelper {

    public static void logEvent(final String event, final String tag) {
        LogHelper.warn(event, tag);

        Map<String, String> params = new HashMap<>();
        params.put(event, tag);
        CommonStatParams.getInstance().report("LOG_CATEGORY", "BUS_EVENT", params);

    }
}
