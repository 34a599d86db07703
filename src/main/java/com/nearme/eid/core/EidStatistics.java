/*
 * Process-wide statistics recorder for eID events built on StatisticManager. Events go to onStat
 * with an empty first argument and a map of extras, and getCommonInfo supplies the NFC common
 * fields.
 */
package com.nearme.eid.core;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Maps;
import com.nearme.wallet.statistic.CommonStatisticsExtraInfo;
import com.nearme.wallet.statistic.NfcStatisticExtraInfo;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public final class EidStatistics extends StatisticManager {
    public static String DURATION_KEY = "duration";

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance; LOCK only
     * guards first creation.
     */
    private static volatile EidStatistics instance;
    private static final Object LOCK = new Object();

    private EidStatistics() {
    }

    public static EidStatistics getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EidStatistics();
                }
            }
        }
        return instance;
    }

    @Override
    public final Map<String, String> getCommonInfo() {
        // Builds a new map on each call, wrapping the common extras in the NFC ones.
        return new NfcStatisticExtraInfo(new CommonStatisticsExtraInfo()).onCommon();
    }

    public final void recordEvent(String eventName) {
        onStat("", eventName, Maps.newHashMap());
    }

    public final void recordFailure(String eventName, String errorCode, String errorMsg) {
        HashMap<String, String> hashMap = Maps.newHashMap();
        // Empty or null values are left out, so recordFailure("x", null, "") sends an empty map.
        if (!TextUtils.isEmpty(errorCode)) {
            hashMap.put("code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            hashMap.put("fail_msg", errorMsg);
        }
        onStat("", eventName, hashMap);
    }
}
