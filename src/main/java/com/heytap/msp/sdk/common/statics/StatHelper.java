/*
 * Builds key-value maps for specific SDK events from a StaticsInfo and hands them to
 * StatisticsUtil.onCommon with a fixed log tag and event ID. Each static method copies a chosen
 * subset of StaticsInfo fields into a fresh HashMap under StatisticsConstant keys, so any field
 * the caller left null is sent as a null value. The shared StatisticsUtil.onCommon then adds brand
 * and SDK version entries and forwards the map to the statistics library, catching any exception
 * raised there.
 */
package com.heytap.msp.sdk.common.statics;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.sdk.R;

import java.util.HashMap;
import java.util.Map;

import static com.heytap.msp.sdk.common.statics.StatisticsConstant.*;

public class StatHelper {


    /**
     * Reports an activity launch; the activity_package key takes appPackage, which the StaticsInfo
     * constructor sets to the host package name.
     */
    public static void onActivityCall(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(ACTIVITY_PACKAGE, staticsInfo.appPackage);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(ACTIVITY_ID, staticsInfo.activityId);
        map.put(ACTIVITY_TYPE, staticsInfo.activityType);
        map.put(ACTIVITY_COMPONENT, staticsInfo.activityComponent);
        map.put(ACTICITY_ACTION, staticsInfo.activityAction);
        StatisticsUtil.onCommon(context, LOG_TAG_102, EVENT_CORE_ACTIVITY, map);
    }

    /**
     * Reports a service bind with only the IPC process and type; unlike most events here, it
     * carries no app package or app ID.
     */
    public static void onBindService(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(IPC_PROCESS, staticsInfo.ipcProcess);
        map.put(IPC_TYPE, staticsInfo.ipcType);
        StatisticsUtil.onCommon(context, LOG_TAG_102, EVENT_SDK_BIND_SERVICE, map);
    }

    public static void onCapacityCall(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(METHOD_NAME, staticsInfo.methodName);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_APP_CAPACITY_CALL, map);
    }

    public static void onCheckProvider(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(METHOD_NAME, staticsInfo.methodName);
        StatisticsUtil.onCommon(context, LOG_TAG_102, EVENT_SDK_CHECK_PROVIDER, map);
    }

    /**
     * Shares EVENT_SDK_START with onResult4CallApp, and the only key this variant adds is reason.
     */
    public static void onDownLoadApp(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(RESULT_ID, staticsInfo.resultId);
        map.put(REASON, staticsInfo.reason);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_SDK_START, map);
    }

    public static void onDownloadChoice(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        map.put(CHOICE, staticsInfo.choice);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_APP_DOWNLOAD_GUIDE, map);
    }

    public static void onDownloadDialogCount(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_APP_DOWNLOAD_DIALOG_COUNT, map);
    }

    /**
     * Reports one IPC call; request_cost and reason are added only when non-empty, so a missing
     * key means the caller left that field null or set it to "".
     */
    public static void onIpcCall(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(RESULT_ID, staticsInfo.resultId);
        map.put(DURATION, staticsInfo.duration);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(REQUEST_ID, staticsInfo.requestId);
        map.put(IPC_TYPE, staticsInfo.ipcType);
        map.put(IPC_PROCESS, staticsInfo.ipcProcess);
        map.put(METHOD_NAME, staticsInfo.methodName);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        if (!TextUtils.isEmpty(staticsInfo.reqCost)) {
            map.put(REQUEST_COST, staticsInfo.reqCost);
        }
        if (!TextUtils.isEmpty(staticsInfo.reason)) {
            map.put(REASON, staticsInfo.reason);
        }
        StatisticsUtil.onCommon(context, LOG_TAG_102, EVENT_CORE_BIZ, map);
    }



    /**
     * Sends user name, sid and token along with request details; StatisticsUtil.onCommon masks the
     * token as *** only in its log line, while the map reported to the library keeps the real
     * value.
     */
    public static void onKeyPathCall(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        map.put(SDK_VERSION_NAME, staticsInfo.sdkVersionName);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(REQUEST_ID, staticsInfo.requestId);
        map.put(RESULT_ID, staticsInfo.resultId);
        map.put(FAIL_ID, staticsInfo.failCause);
        map.put(METHOD_NAME, staticsInfo.methodName);
        map.put(USER_NAME, staticsInfo.uName);
        map.put(SSO_ID, staticsInfo.sid);
        map.put(TOKEN, staticsInfo.token);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_KEYPATH_CALL, map);
    }

    /**
     * Passes the caller's map through unchanged at this layer, but StatisticsUtil.onCommon then
     * adds brand and MSP_version to that same map object; a null map fails inside that method's
     * try and is only logged.
     */
    public static void onNetCall(Context context, Map<String, String> map) {
        StatisticsUtil.onCommon(context, LOG_TAG_102, EVENT_NETWORK, map);
    }

    public static void onResult4CallApp(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        map.put(SERVICE_ID, staticsInfo.serviceId);
        map.put(RESULT_ID, staticsInfo.resultId);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_SDK_START, map);
    }

    public static void onResult4Download(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        // Overwrites the caller's downloadType with the localized manual-download string before
        // reporting, so this call changes the passed StaticsInfo.
        staticsInfo.downloadType = context.getResources().getString(R.string.tx_manual_download);
        map.put(DOWNLOAD_TYPE, staticsInfo.downloadType);
        map.put(RESULT_ID, staticsInfo.resultId);
        // fail_id is included only when resultId equals FAIL ("fail"); for example, a resultId of
        // "success" sends no fail_id.
        if (TextUtils.equals(staticsInfo.resultId, FAIL)) {
            map.put(FAIL_ID, staticsInfo.failCause);
        }
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_APP_DOWNLOAD_STAT, map);
    }
    /**
     * onStartApp and onStartBiz send the same two keys and differ only in event ID.
     */
    public static void onStartApp(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_APP_START, map);
    }

    public static void onStartBiz(Context context, StaticsInfo staticsInfo) {
        Map<String, String> map = new HashMap<>(16);
        map.put(APP_PACKAGE, staticsInfo.appPackage);
        map.put(APP_ID, staticsInfo.appId);
        StatisticsUtil.onCommon(context, LOG_TAG_101, EVENT_BIZ_START, map);
    }


}
