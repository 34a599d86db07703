package com.heytap.msp.sdk.core;

/**
 * The cached routing answers of the compatibility check, per business number, in the "compatible"
 * preferences: whether a record exists ("biz_&lt;no&gt;_record"), when it was made
 * ("biz_&lt;no&gt;_record_time", ms), how long it holds ("biz_&lt;no&gt;_expire", s) and whether the
 * calls go to the MSP app ("route_&lt;no&gt;_app"). IpcBizAgent reads these keys.
 */
public class CompatibleCache {
    public static final String TAG = "CompatibleCache";
    public static final String SP_NAME = "compatible";
}
