/*
 * Sends one NFC event both to the warning log and to the shared statistics collector.
 */
package com.nearme.wallet.nfc.log;

import com.nearme.log.LogHelper;
import com.nearme.stat.CommonStatParams;

import java.util.HashMap;
import java.util.Map;

/**
 * nfc日志打印
 *
 */
public final class NfcStatLogger extends LogHelper {
    /**
     * The single eventId/value pair is wrapped in a new map because onStat takes a map, filed
     * under LOG_CATEGORY and NFC_EVENT.
     */
    public static void logNfcEvent(String eventId, String value) {
        LogHelper.warn(eventId, value);

        Map<String, String> map = new HashMap<String, String>();
        map.put(eventId, value);
        CommonStatParams.getInstance().onStat("LOG_CATEGORY", "NFC_EVENT", map);
    }
}
