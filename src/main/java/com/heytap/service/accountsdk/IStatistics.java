/*
 * Declares the statistics calls the usercenter makes on a pluggable backend. These cover app code
 * lookup, debug switch, base events, common, plain and key-value events (the key-value events with
 * start and end pairs), SSO id set and remove, and errors. Several calls come in overloads that
 * differ only in argument count, and an implementation must supply every one of them.
 */
package com.heytap.service.accountsdk;

import android.content.Context;

import java.util.Map;

/**
 * A statistics backend the usercenter reports its events to.
 */
public interface IStatistics {
    int getAppCode(Context mAppContext);

    void onBaseEvent(Context mAppContext, String logTag, String useId, String EvenID, String type, Map<String, String> map);

    void onDebug(Context mAppContext, boolean mIsDebug);

    void onCommon(Context context, String s, String s1, String s2, String s3, Map<String, String> map);

    void onCommon(Context context, String s, String s1, String s2, String s3, Map<String, String> map, boolean b);

    void onError(Context mAppContext);

    void onEvent(Context context, String s, String s1, String s2, Map<String, String> map);

    void onKVEvent(Context mAppContext, String EventID, Map<String, String> map);

    void onKVEventStart(Context mAppContext, String EventID, Map<String, String> map);

    void onKVEvent(Context context, String s, String s1, String s2, Map<String, String> map);

    void onKVEventStart(Context context, String s, String s1, String s2, Map<String, String> map);

    /**
     * Pairs with the onKVEventStart form that takes the same event id, while the four-argument
     * form pairs with the five-argument start.
     */
    void onKVEventEnd(Context mAppContext, String EventID);

    void onKVEventEnd(Context context, String s, String s1, String s2);

    void setSsoID(Context mAppContext, String userId);

    void removeSsoID(Context mAppContext);

    void onCommon(Context mAppContext, String EventID, String label, Map<String, String> mMap, boolean force);
}
