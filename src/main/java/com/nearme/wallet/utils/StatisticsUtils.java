package com.nearme.wallet.utils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Short forms of the app's statistics calls, with the category, event, page and view ids that the
 * NFC, card and service screens send. Everything goes through AppStatisticManager.
 */
public final class StatisticsUtils {
    public static final String STAT_CATEGORY = "7005";
    public static final String eventCode905000 = StatisticManager.CATEGORY_905000;
    public static final String eventCodeServiceOpen = StatisticManager.ENTRANCE_CATEGORY_ID;
    public static final String eventCodeServiceClose = StatisticManager.ENTRANCE_CATEGORY_ID;
    public static final String eventCodeServiceClear = StatisticManager.ENTRANCE_CATEGORY_ID;
    public static final String eventCodeServiceSwitch = StatisticManager.ENTRANCE_CATEGORY_ID;
    public static final String eventCode4 = "4";
    public static final String eventCode6 = "6";
    public static final String eventIdViewDuration = "7201";
    public static final String addCardEventId = "7004";
    public static final String eventId7000 = "7000";
    public static final String eventId7002 = "7002";
    public static final String eventId7002Alias = eventId7002;
    public static final String eventId7003 = "7003";
    public static final String eventId7006 = "7006";
    public static final String eventId7007 = "7007";
    public static final String eventId7008 = "7008";
    public static final String eventId7009 = "7009";
    public static final String eventId70010 = "70010";
    public static final String eventId7011 = "7011";
    public static final String eventId7012 = "7012";
    public static final String eventId7013 = "7013";
    public static final String eventId7015 = "7015";
    public static final String eventId7016 = "7016";
    public static final String eventId7019 = "7019";
    public static final String eventId7020 = "7020";
    public static final String eventId7021 = "7021";

    public static final String KEY_RESULT = StatisticManager.K_RESULT;
    public static final String result = KEY_RESULT;
    public static final String KEY_FAIL_REASON = "failReason";
    public static final String failReason = KEY_FAIL_REASON;
    public static final String KEY_PAY_CHANNEL = "payChannel";
    public static final String VALUE_SUCCESS = "success";
    public static final String success = VALUE_SUCCESS;
    public static final String VALUE_FAIL = "fail";
    public static final String fail = VALUE_FAIL;

    private StatisticsUtils() {
    }

    private static AppStatisticManager stat() {
        return AppStatisticManager.getInstance();
    }

    /** The card's CPLC as last read from the secure element. */
    public static String getCplc() {
        return NfcSpHelper.getString(BaseApplication.mContext, NfcSpHelper.KEY_CPLC);
    }

    public static void sendEvent(String category, String eventId) {
        stat().onStat(category, eventId);
    }

    public static void sendEventWithParams(String category, String eventId, Map<String, String> params) {
        stat().onStat(category, eventId, params);
    }

    public static void sendCustomEvent(Map<String, String> params) {
        stat().onStat(params);
    }

    public static void sendPageEvent(String pageId) {
        stat().onStatExposure(StatisticManager.CATEGORY_APP, pageId);
    }

    public static void sendPageEventWithParams(String pageId, Map<String, String> params) {
        stat().onStatExposure(StatisticManager.CATEGORY_APP, pageId, params);
    }

    public static void sendPageEventWithId(String category, String eventId, String pageId) {
        stat().onStat(category, eventId, pageId, new HashMap<String, String>());
    }

    public static void sendEventWithPageParams(String category, String eventId, String pageId, Map<String, String> params) {
        stat().onStat(category, eventId, pageId, params);
    }

    public static void sendViewEvent(String pageId, String viewId) {
        stat().onStatViewExposure(pageId, viewId);
    }

    public static void sendViewEventWithId(String category, String eventId, String pageId, String viewId) {
        Map<String, String> params = new HashMap<>();
        params.put(StatisticManager.K_VIEW_ID, viewId);
        stat().onStat(category, eventId, pageId, params);
    }

    public static void sendViewDuration(String pageId, String viewId) {
        stat().onStatClick(pageId, viewId);
    }

    public static void sendViewDurationWithParams(String pageId, String viewId, Map<String, String> params) {
        stat().onStatClick(pageId, viewId, params);
    }

    public static void sendDurationWithPageId(String category, String eventId, String pageId) {
        sendPageEventWithId(category, eventId, pageId);
    }

    public static void sendDurationWithViewId(String category, String eventId, String pageId, String viewId) {
        sendViewEventWithId(category, eventId, pageId, viewId);
    }

    /** A statistics event built field by field. */
    public static class StatBuilder {
        public String logTag;
        public String eventId;
        public HashMap<String, String> logMap;

        public void send() {
            stat().onStat(logTag, eventId, logMap == null ? new HashMap<String, String>() : logMap);
        }
    }
}
