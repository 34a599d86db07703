package com.heytap.msp.sdk.core;

import android.content.Context;

import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;

/**
 * The cached routing answers of the compatibility check, per business number, in the "compatible"
 * preferences: whether a record exists ("biz_&lt;no&gt;_record"), when it was made
 * ("biz_&lt;no&gt;_record_time", ms), how long it holds ("biz_&lt;no&gt;_expire", s) and whether the
 * calls go to the MSP app ("route_&lt;no&gt;_app"). IpcBizAgent reads these keys.
 */
public class CompatibleCache {
    public static final String TAG = "CompatibleCache";
    public static final String SP_NAME = "compatible";

    /** Stores the routing answer for a business number. */
    public void record(Context context, String bizNo, boolean useApp, long expireSeconds) {
        new SharedPreferencesHelper(context, SP_NAME, 0)
                .putValue("biz_" + bizNo + "_record", Boolean.TRUE)
                .putValue("biz_" + bizNo + "_record_time", System.currentTimeMillis())
                .putValue("biz_" + bizNo + "_expire", expireSeconds)
                .putValue("route_" + bizNo + "_app", useApp)
                .apply();
    }

    /** Forgets the routing answer for a business number. */
    public void clear(Context context, String bizNo) {
        new SharedPreferencesHelper(context, SP_NAME, 0)
                .putValue("biz_" + bizNo + "_record", Boolean.FALSE)
                .apply();
    }
}
