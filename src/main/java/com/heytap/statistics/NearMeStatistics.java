/*
 * Collects the app's statistics events. initStatistics must run first: it stores the application
 * context, debug flag and switch state, and registers lifecycle callbacks once. Each event method
 * builds a JSON body, asks StrategyManager whether it is realtime, wraps it in a bean and passes
 * it to record. record drops everything while the switch is off and otherwise queues the bean on
 * the record executor for RecordThread. startUpload and startUploadCommonNow queue UploadThread
 * tasks by data type, also only while the switch is on.
 */
package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.heytap.statistics.config.BaseSettingConfig;
import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.event.CustomEvent;
import com.heytap.statistics.helper.ContextGetter;
import com.heytap.statistics.helper.StatExecutorHelper;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadManager;
import com.heytap.statistics.upload.thread.RecordThread;
import com.heytap.statistics.upload.thread.UploadThread;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.ConstantsUtil;
import com.heytap.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry of the statistics SDK: records events (common, key/value, base events of other SDKs,
 * page visits, crashes) into its database and uploads them when the app goes to the background
 * or, for realtime events, at once.
 */
public final class NearMeStatistics {
    private static final String TAG = "NearMeStatistics";
    private static final String KEY_SWITCH_ON = "switch_on";
    /** Data types uploaded when the app leaves the foreground. */
    private static final int[] UPLOAD_TYPES = {1, 2, 3, 4, 5, 7, 8, 9, 10, 1000};
    /**
     * Maps each resumed activity to its resume time. Weak keys let an activity that is collected
     * without pausing drop out instead of being held.
     */
    private static final Map<Activity, Long> RESUME_TIMES = new WeakHashMap<>();
    /**
     * Set before registering, so later initStatistics calls skip registration; only an Application
     * context ever registers.
     */
    private static volatile boolean sLifecycleRegistered;

    private NearMeStatistics() {
    }

    public static void initStatistics(Context context, SDKConfig config) {
        Context appContext = context.getApplicationContext();
        ContextGetter.setAppContext(appContext);
        LogUtil.setDebug(config.isDebug());
        // Writes both the static default and the stored preference, so from here on isSwitchOn
        // reads back this config value.
        setSwitchOn(appContext, config.isSwitchOn());
        BaseSettingConfig.sIsCtaCheckPass = true;
        if (!sLifecycleRegistered && appContext instanceof Application) {
            sLifecycleRegistered = true;
            ((Application) appContext).registerActivityLifecycleCallbacks(LifeCallBack.getInstance());
        }
    }

    public static boolean isSwitchOn(Context context) {
        // The stored value wins, and the static flag is used only while no value has been saved.
        return PreferenceHandler.getBoolean(context, KEY_SWITCH_ON, BaseSettingConfig.sIsSwitchOn);
    }

    public static void setSwitchOn(Context context, boolean switchOn) {
        BaseSettingConfig.sIsSwitchOn = switchOn;
        PreferenceHandler.setBoolean(context, KEY_SWITCH_ON, switchOn);
    }

    public static void setOpenId(Context context, String guid, String duid, String ouid) {
        // A null id is stored as an empty string.
        PreferenceHandler.setString(context, "guid", guid == null ? "" : guid);
        PreferenceHandler.setString(context, "duid", duid == null ? "" : duid);
        PreferenceHandler.setString(context, "ouid", ouid == null ? "" : ouid);
    }

    private static void record(final Context context, final StatisticBean bean) {
        if (!isSwitchOn(context)) {
            return;
        }
        // The queued task holds the application context, not the Activity that onPause passes in.
        final Context appContext = context.getApplicationContext();
        StatExecutorHelper.recordExecute(new Runnable() {
            @Override
            public void run() {
                RecordThread.addTask(appContext, bean);
            }
        });
    }

    public static void onCommon(Context context, int appId, String logTag, String eventID, Map<String, String> map) {
        JSONObject body = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // A null key makes put throw JSONException. The catch logs it and the bean is
                    // still recorded with whatever was put before; a null value removes that key
                    // instead.
                    body.put(entry.getKey(), entry.getValue());
                }
            }
            // Put after the map, so a map entry named logTag, eventID or eventTime is overwritten
            // by these values.
            body.put("logTag", logTag);
            body.put("eventID", eventID);
            body.put("eventTime", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        StrategyManager manager = StrategyManager.getInstance(context);
        boolean realtime = manager.isRealTimeData(appId, logTag, eventID);
        record(context, new CommonBean(appId, logTag, eventID, manager.getCommonType(logTag), body.toString(), realtime));
    }

    public static void onKVEvent(Context context, String eventID, Map<String, String> map) {
        // Uses the app's own code and the default log tag, so a key-value event is a common event
        // under those values.
        onCommon(context, ApkInfoUtil.getAppCode(context), ConstantsUtil.DEFAULT_LOG_TAG, eventID, map);
    }

    public static void onBaseEvent(Context context, CustomEvent event) {
        onBaseEvent(context, ApkInfoUtil.getAppCode(context), event);
    }

    public static void onBaseEvent(Context context, int appId, CustomEvent event) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("logTag", event.getLogTag());
            body.put("eventID", event.getEventId());
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        boolean realtime = StrategyManager.getInstance(context).isRealTimeData(appId, event.getLogTag(), event.getEventId());
        // Unlike onCommon, no eventTime goes into the body; the timestamp is passed to the bean
        // instead.
        BaseEventBean bean = new BaseEventBean(appId, event.getLogTag(), System.currentTimeMillis(), body, realtime);
        bean.setLogTag(event.getLogTag());
        bean.setEventID(event.getEventId());
        record(context, bean);
    }

    public static void onResume(Activity activity) {
        RESUME_TIMES.put(activity, System.currentTimeMillis());
    }

    public static void onPause(Activity activity) {
        Long resumed = RESUME_TIMES.remove(activity);
        // A pause with no matching resume, including a second pause, records nothing.
        if (resumed == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        try {
            body.put("page", activity.getClass().getName());
            // Duration is in milliseconds: resumed at 1000 and paused at 4500 gives 3500.
            body.put("duration", now - resumed);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
        // The body names the page by its full class name, while the bean gets the simple name.
        record(activity, new PageVisitBean(activity.getClass().getSimpleName(), now, body));
    }

    /** Starts recording the app's crashes. */
    public static void onError(Context context) {
        StatExceptionHandler.getInstance(context).startTraceError();
    }

    public static void startUpload(Context context) {
        if (!isSwitchOn(context)) {
            return;
        }
        // Counts are reset before the tasks are queued; then one task with no delay is queued per
        // listed type, ten in all.
        UploadManager.resetStatCounts();
        for (int type : UPLOAD_TYPES) {
            UploadThread.addTask(context, type, 0L);
        }
    }

    public static void startUploadCommonNow(Context context) {
        if (!isSwitchOn(context)) {
            return;
        }
        // Queues only data types 11 and 17, each with no delay.
        UploadThread.addTask(context, 11, 0L);
        UploadThread.addTask(context, 17, 0L);
    }
}
