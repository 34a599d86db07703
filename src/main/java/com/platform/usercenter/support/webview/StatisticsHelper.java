/*
 * Static entry points that turn statistics events into key/value maps and pass them to the
 * StatisticsManager singleton, together with the application context from BaseApp. The
 * onEvent-style methods each build a new map, sometimes holding one of the K_ keys, and call
 * onKVEvent. Page visits and StatBuilder go through onCommon with a log tag. StatBuilder collects
 * a tag, an event id and info entries through chained calls, can time a step between eventStart
 * and eventEnd, and sends a copy of its map when statistics() is called.
 */
package com.platform.usercenter.support.webview;

import com.platform.usercenter.common.lib.BaseApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Event keys and values of the usercenter statistics, and the calls that hand events to
 * StatisticsManager (dropped while no statistics backend is installed).
 */
public class StatisticsHelper {
    public static final String K_RESULT_ID = "result_id";
    public static final String K_RESULT = "result";
    public static final String K_FAIL_ID = "fail_id";
    public static final String K_TOUCH_TYPE = "touch_type";
    public static final String K_VERIFY_SCENES = "verify_scenes";
    public static final String K_SSOID = "ssoid";
    public static final String K_IMEI = "imei";
    public static final String K_TIMESTAMP = "timestamp";
    public static final String K_ERROR_IMEI_JSON = "error_imei_json";
    public static final String K_PACKAGE_TYPE = "package_type";
    public static final String K_CAPTCHA_SOURCE = "captcha_source";
    public static final String K_COUNT = "count";
    public static final String K_SOURCE = "source";
    public static final String K_PAGE_ID = "page_id";
    public static final String K_PAGE_NAME = "page_name";
    public static final String K_PAGE_TITLE = "page_title";
    public static final String K_DURATION = "duration";

    public static final String V_SUCCESS = "success";
    public static final String V_FAIL = "fail";
    public static final String V_CANCALE = "cancel";
    public static final String V_OK = "ok";
    public static final String V_LOGIN = "login";
    public static final String V_REGS = "regs";
    public static final String V_PAGE_MODIFY_LOGOUT = "page_modify_logout";

    /**
     * Log tag used for page visits, and the StatBuilder default when logTag is never called.
     */
    private static final String LOG_TAG_DEFAULT = "101";

    private StatisticsHelper() {
    }

    private static StatisticsManager manager() {
        return StatisticsManager.getInstance();
    }

    public static void onEvent(String eventId) {
        manager().onKVEvent(BaseApp.mContext, eventId, new HashMap<String, String>());
    }

    /**
     * Takes no source, so it sends the same empty-map event as onEvent.
     */
    public static void onEventWithSource(String eventId) {
        onEvent(eventId);
    }

    /**
     * The int becomes its decimal text, so a source of 3 is sent as source = "3".
     */
    public static void onEventWithSource(String eventId, int source) {
        onEventWithSource(eventId, String.valueOf(source));
    }

    public static void onEventWithSource(String eventId, String source) {
        Map<String, String> map = new HashMap<>();
        map.put(K_SOURCE, source);
        manager().onKVEvent(BaseApp.mContext, eventId, map);
    }

    public static void onEventWithSourceEnventStart(String eventId) {
        manager().onKVEventStart(BaseApp.mContext, eventId, new HashMap<String, String>());
    }

    /**
     * Passes only the event id, so no key/values are sent with the end.
     */
    public static void onEventWithSourceEnventEnd(String eventId) {
        manager().onKVEventEnd(BaseApp.mContext, eventId);
    }

    public static void onKVEnventError(String eventId, String error) {
        Map<String, String> map = new HashMap<>();
        map.put(K_FAIL_ID, error);
        manager().onKVEvent(BaseApp.mContext, eventId, map);
    }

    public static void onKVEnventCount(String eventId, int count) {
        Map<String, String> map = new HashMap<>();
        map.put(K_COUNT, String.valueOf(count));
        manager().onKVEvent(BaseApp.mContext, eventId, map);
    }

    /**
     * The extra entries go in first, so any page_id, page_name or page_title keys in extra are
     * overwritten by the arguments. The page id also serves as the event id.
     */
    public static void onStatisticsPageVisit(String pageId, String pageName, String title, Map<String, String> extra) {
        Map<String, String> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put(K_PAGE_ID, pageId);
        map.put(K_PAGE_NAME, pageName);
        map.put(K_PAGE_TITLE, title);
        manager().onCommon(BaseApp.mContext, pageId, LOG_TAG_DEFAULT, map, false);
    }

    /** One event: a log tag, an event id and key/values, sent by statistics(). */
    public static class StatBuilder {
        private String mLogTag = LOG_TAG_DEFAULT;
        private String mEventId;
        private final HashMap<String, String> mInfo = new HashMap<>();
        private long mStartTime;

        public StatBuilder logTag(String logTag) {
            mLogTag = logTag;
            return this;
        }

        public StatBuilder eventId(String eventId) {
            mEventId = eventId;
            return this;
        }

        public StatBuilder putInfo(String key, String value) {
            mInfo.put(key, value);
            return this;
        }

        public StatBuilder eventInfo(Map<String, String> info) {
            if (info != null) {
                mInfo.putAll(info);
            }
            return this;
        }

        /** Marks when the measured step began (milliseconds since the epoch). */
        public StatBuilder eventStart(long startTime) {
            mStartTime = startTime;
            return this;
        }

        /** Marks the end of the measured step: its length goes into "duration". */
        public StatBuilder eventEnd() {
            // A start time of 0 (never set) adds no duration. For example, a start of 1000 with
            // now at 1750 stores duration = "750".
            if (mStartTime > 0) {
                mInfo.put(K_DURATION, String.valueOf(System.currentTimeMillis() - mStartTime));
            }
            return this;
        }

        /** A length measured elsewhere, in the unit the caller uses; negative means unknown. */
        public StatBuilder duration(long duration) {
            // This and eventEnd write the same key, so whichever is called later wins.
            mInfo.put(K_DURATION, String.valueOf(duration));
            return this;
        }

        public void statistics() {
            // Sends a copy, so later putInfo calls on a reused builder do not change the map
            // already handed to the manager.
            manager().onCommon(BaseApp.mContext, mEventId, mLogTag, new HashMap<>(mInfo), false);
        }
    }
}
