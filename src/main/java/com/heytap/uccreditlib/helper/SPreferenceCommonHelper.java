/*
 * Caches credit-related state in the app's default SharedPreferences: the history URL and when it
 * was fetched, serialized credit-detail and sign-info results, the last region, per-day sets of
 * user ids, and flip-dialog records. Day-scoped entries use a key prefix plus a formatted date,
 * and companion clear methods drop every key with that prefix except the one wanted. Flip records
 * are JSON objects keyed by promotion, case and region; isFlipDialogAndSaveTimes checks and
 * appends to them, and clearFlipDialog removes them once their end time has passed. The typed
 * get/set helpers at the bottom do all storage; their setters write with commit, while the pruning
 * methods use apply.
 */
package com.heytap.uccreditlib.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.privevik.TextBuilder;
import com.heytap.uccreditlib.parser.CreditsCenterProtocol;
import com.heytap.uccreditlib.parser.GetSignInfoProtocol;
import com.platform.usercenter.common.helper.TimeInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPreferenceCommonHelper {

    /**
     * Pads 1 to 9 to two digits, so 7 gives "07"; 0, negatives and 10 or more are returned as
     * plain text, so 0 gives "0".
     */
    public static String formatDate(int date) {

        if (date > 0 && date < 10) {
            return "0" + date;
        } else {
            return "" + date;
        }

    }

    /**
     * Calendar.MONTH is zero-based, so one is added before padding: 0 gives "01" and 11 gives
     * "12".
     */
    public static String formatMonth(int month) {
        int fontMonth = month + 1;
        if (fontMonth > 0 && fontMonth < 10) {
            return "0" + fontMonth;
        } else {
            return "" + fontMonth;
        }
    }
    /**
     * Uses the default time zone; MONTH 2 and DAY_OF_MONTH 5 give the year followed by "03" and
     * "05", an eight-character key part for four-digit years.
     */
    public static String getFormatDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.YEAR) + formatMonth(calendar.get(Calendar.MONTH)) + formatDate(calendar.get(Calendar.DAY_OF_MONTH));
    }
    public static final String KEY_CREDIT_HISTORY_URL = "key_credit_history_url";
    public static final String KEY_LAST_GET_CREDIT_HISTORY_URL_TIME = "key_last_get_credit_history_url_time";
    public static final String KEY_CUR_CREDIT_STATUS_PREFIX = "key_credit_status_prefix_";
    public static final String KEY_FLIP_DIALOG_PREFIX = "key_flip_dialog_prefix_";
    public static final String KEY_LAST_REGION = "key_last_selected_region";
    public static final String KEY_MEMORY_SIGN_INGO_PREFIX = "key_memory_sign_ingo_prefix_";
    public static final String KEY_MEMORY_SIGN_INGO_GUIDE = "key_memory_sign_ingo_guide";
    public static final String KEY_SERVER_DATE = "key_server_date";
    public static final String KEY_CREDITS_DETAIL_RESULT = "key_credits_detail_result";
    public static final String KEY_CREDITS_CLEAR_NOTIFY_PREFIX = "key_credits_clear_notify_";
    /**
     * Every key here shares the app's default preferences file, so the prefix scans below iterate
     * all of its entries.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setKeyCreditHistoryUrl(Context context, String url) {
        setString(context, KEY_CREDIT_HISTORY_URL, url);
    }

    public static String getKeyCreditHistoryUrl(Context context) {
        return getString(context, KEY_CREDIT_HISTORY_URL);
    }

    public static void setKeyCreditsDetailResult(Context context, String value) {
        setString(context, KEY_CREDITS_DETAIL_RESULT, value);
    }

    /**
     * Returns null when nothing or an empty string is stored; otherwise parsing is left to
     * CreditsCenterResult.fromJson.
     */
    public static CreditsCenterProtocol.CreditsCenterResult getCreditsDetailResult(Context context) {
        String value = getString(context, KEY_CREDITS_DETAIL_RESULT);
        if (!TextUtils.isEmpty(value)) {
            return CreditsCenterProtocol.CreditsCenterResult.fromJson(value);
        } else {
            return null;
        }
    }

    /**
     * Stores the current wall-clock time; the matching getter returns 0 if this was never called.
     */
    public static void setKeyLastGetCreditHistoryUrlTime(Context context) {
        setLong(context, KEY_LAST_GET_CREDIT_HISTORY_URL_TIME,
                System.currentTimeMillis());
    }

    public static long getKeyLastGetCreditHistoryUrlTime(Context context) {
        return getLong(context, KEY_LAST_GET_CREDIT_HISTORY_URL_TIME);
    }

    /**
     * Records userId in the signed set for the day of timeString, which must be non-null because
     * it is unboxed; an empty userId or null context makes it a no-op.
     */
    public static final void setCurDateUserSignedStatus(final Context context, Long timeString, final String userId){
        if(TextUtils.isEmpty(userId)) {
            //userId is null
            return;
        }
        if(context == null) {
            //context is null
            return;
        }
        final String formatDate = TextBuilder.create(KEY_CUR_CREDIT_STATUS_PREFIX).append(getFormatDate(timeString.longValue())).toString();
        UCLogUtil.i("format date : " + formatDate);
        HashSet<String> set = getStringSet(context, formatDate, null);
        // A fresh set is filled and stored rather than editing the set instance returned by
        // SharedPreferences.
        HashSet<String> updateSet = new HashSet<>();
        // No set under this day's key means a new day or first use, so sets stored under other
        // dates are removed first.
        if(set == null) {
            clearOldDateUserSignedStatusSet(context, formatDate);
        } else {
            updateSet.addAll(set);
        }
        // The membership check reads the key for the current day built from TimeInfoHelper; if
        // userId is already there, nothing is written.
        if (!hasUserSignedToday(context, userId)) {
            updateSet.add(userId);
            setStringSet(context, formatDate, updateSet);
        }

    }

    /**
     * Removals are queued in the editor rather than made in the map being iterated, so the loop is
     * not disturbed; the key comparison ignores case.
     */
    public static final void clearOldDateUserSignedStatusSet(Context context, String expectFormatDate) {
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> map = sp.getAll();
        if(map != null) {
            for(String key : map.keySet()) {
                if(!TextUtils.isEmpty(key) && key.startsWith(KEY_CUR_CREDIT_STATUS_PREFIX) && !expectFormatDate.equalsIgnoreCase(key)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }
    /**
     * Adds userId to today's clear-notify set, creating the set if absent; older days' sets are
     * left for clearCreditClearNotifySet to remove.
     */
    public static final void markCreditsClearNotifyFlag(Context context, final String userId){
        final String thedayKey = TextBuilder.create(KEY_CREDITS_CLEAR_NOTIFY_PREFIX).append(TimeInfoHelper
                .getFormatDate()).toString();
        HashSet<String> updateSet = new HashSet<>();
        Set<String> set = getStringSet(context, thedayKey, null);
        if(set != null) {
            updateSet.addAll(set);
        }
        updateSet.add(userId);
        setStringSet(context, thedayKey, updateSet);
    }
    /**
     * Same pruning pattern as clearOldDateUserSignedStatusSet, keeping only today's clear-notify
     * key.
     */
    public static final void clearCreditClearNotifySet(Context context) {
        final String thedayKey = TextBuilder.create(KEY_CREDITS_CLEAR_NOTIFY_PREFIX).append(TimeInfoHelper
                .getFormatDate()).toString();
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> map = sp.getAll();
        if(map != null) {
            for(String key : map.keySet()) {
                if(!TextUtils.isEmpty(key) && key.startsWith(KEY_CREDITS_CLEAR_NOTIFY_PREFIX) && !thedayKey.equalsIgnoreCase(key)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    /**
     * A flip value that is missing or not JSON parses to an empty object whose endTime reads as 0,
     * so any positive now removes it.
     */
    public static void clearFlipDialog(Context context, long now) {
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> map = sp.getAll();
        if(map != null) {
            for(String key : map.keySet()) {
                // drop flip records whose end time has passed
                if(!TextUtils.isEmpty(key) && key.startsWith(KEY_FLIP_DIALOG_PREFIX)
                        && now > getNoNullJsonObject((String) map.get(key)).optLong("endTime")) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    /**
     * True only when today's set exists and contains userId.
     */
    public static final boolean hasUserSignedToday(final Context context, final String userId){
        final String thedayKey = KEY_CUR_CREDIT_STATUS_PREFIX + TimeInfoHelper
                .getFormatDate();
        final Set<String> sets = getStringSet(context, thedayKey, null);
        return sets != null && sets.contains(userId);
    }

    public static final boolean hasShowClearNodifiedAlready(final Context context, final String userId){
        final String thedayKey = TextBuilder.create(KEY_CREDITS_CLEAR_NOTIFY_PREFIX).append(TimeInfoHelper
                .getFormatDate()).toString();
        final Set<String> sets = getStringSet(context, thedayKey, null);
        return sets != null && sets.contains(userId);
    }

    /**
     * Never returns null: null, empty or malformed input yields an empty JSONObject, and parse
     * errors are printed and swallowed.
     */
    public static JSONObject getNoNullJsonObject(String source) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(source))
                jsonObject = new JSONObject(source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * Decides whether a flip dialog may show now and, if so, records nowTime under the key prefix
     * plus promotionId_caseId_buzRegion. The start and end times are set on the object each call,
     * but the object is saved only when a flip is allowed, so a false result leaves the stored
     * record unchanged.
     */
    public static boolean isFlipDialogAndSaveTimes(Context context, String promotionId, String caseId, int propertyTimes, int limitTimes, long nowTime,
                                                   long flipStartTime, long flipEndTime, String property) {

        String key = KEY_FLIP_DIALOG_PREFIX + promotionId + "_" + caseId + "_" + CreditConstants.buzRegion;
        String times4Promotion = getString(context, key);

        try {
            JSONObject jobj = getNoNullJsonObject(times4Promotion);
            jobj.put("startTime", flipStartTime);
            jobj.put("endTime", flipEndTime);
            JSONArray array = jobj.optJSONArray("times");
            boolean flipNow = false;
            if (array == null) {
                array = new JSONArray();
            }

            // For FIRST_FLIP, matched ignoring case, a flip is allowed only if no time has ever
            // been recorded.
            if ("FIRST_FLIP".equalsIgnoreCase(property)) {
                if (array.length() == 0) {
                    flipNow = true;
                }

            } else {
                // count flips within the last propertyTimes days
                long limitTime = System.currentTimeMillis() - propertyTimes * 24 * 60 * 60 * 1000L;
                // Counts recorded times inside a window of propertyTimes days measured from the
                // system clock, not from nowTime. For example, with propertyTimes 7 and limitTimes
                // 2, two records in the last week give cnt 2, which blocks the flip, while one
                // record allows it and appends nowTime.
                int cnt = 0;
                for (int i = 0; i < array.length(); i++) {
                    long record = array.optLong(i);
                    if (record >= limitTime) {
                        cnt++;
                    }
                }
                if (cnt < limitTimes) {
                    flipNow = true;
                }
            }

            // The times array keeps every allowed flip, including ones older than the window.
            if (flipNow) {
                array.put(nowTime);
                jobj.put("times", array);
                setString(context, key, jobj.toString());
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setCurrentRegion(Context context, String rg){
        String saRg = rg;
        setString(context, KEY_LAST_REGION, saRg);
    }

    public static String getCurrentRegion(Context context){
        return  getString(context, KEY_LAST_REGION);
    }

    /**
     * Saves json both as the guide copy and under a key of token, region and the date of
     * timestamp. The first save under a new key prunes the token's other entries before writing.
     */
    public static void setSignInfoResult(Context context, String json, String token, long timestamp) {
        String key = formatKeyMemorySignInfo(token, timestamp);
        saveSignGuide(context, json);
        String localJson = getString(context, key);
        if(TextUtils.isEmpty(localJson)){
            clearOldSignInfo(context, token, timestamp);
        }
        setString(context, key, json);
    }

    public static void saveSignGuide(Context context, String json) {
        setString(context, KEY_MEMORY_SIGN_INGO_GUIDE, json);
    }

    public static GetSignInfoProtocol.GetSignInfoResult getOldSignGuide(Context context) {
        String json = getString(context, KEY_MEMORY_SIGN_INGO_GUIDE);
        if (!TextUtils.isEmpty(json)) {
            return GetSignInfoProtocol.GetSignInfoResult.fromJson(json);
        } else {
            return null;
        }
    }

    /**
     * The prefix holds only the token, so the token's entries for every region and date are
     * removed except formatKey.
     */
    public static final void clearOldSignInfo(Context context, String token, long timestamp){
        String prefix = KEY_MEMORY_SIGN_INGO_PREFIX + token;
        String formatKey = formatKeyMemorySignInfo(token, timestamp);
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, ?> map = sp.getAll();
        if(map != null) {
            for(String key : map.keySet()) {
                if(!TextUtils.isEmpty(key) && key.startsWith(prefix) && !formatKey.equalsIgnoreCase(key)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    /**
     * Token "t" with region "r" gives the prefix, then "tr", then the eight-character date of
     * timestamp.
     */
    private static String formatKeyMemorySignInfo(String token, long timestamp){
        return KEY_MEMORY_SIGN_INGO_PREFIX + token + CreditConstants.buzRegion + getFormatDate(timestamp);
    }

    /**
     * Looks up today's entry using TimeInfoHelper's date and the current buzRegion; returns null
     * if it is absent or empty.
     */
    public static GetSignInfoProtocol.GetSignInfoResult getSignInfoResult(Context context, String token) {
        String json = getString(context, KEY_MEMORY_SIGN_INGO_PREFIX + token + CreditConstants.buzRegion + TimeInfoHelper.getFormatDate());
        if (!TextUtils.isEmpty(json)) {
            return GetSignInfoProtocol.GetSignInfoResult.fromJson(json);
        } else {
            return null;
        }
    }

    /**
     * Setters use commit, so the write reaches storage before the method returns.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getSharedPreference(context);
        preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        SharedPreferences preferences = getSharedPreference(context);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences preferences = getSharedPreference(context);
        preferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getSharedPreference(context);
        return preferences.getInt(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences preferences = getSharedPreference(context);
        preferences.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getSharedPreference(context);
        return preferences.getLong(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences preferences = getSharedPreference(context);
        preferences.edit().putString(key, value).commit();
    }

    public static void setStringSet(Context context, String key, Set<String> value) {
        SharedPreferences preferences = getSharedPreference((context));
        preferences.edit().putStringSet(key, value).commit();
    }

    /**
     * Callers pass null as the default, so a missing key yields null; the stored set is cast to
     * HashSet.
     */
    public static HashSet<String> getStringSet(Context context, String key, Set<String> value) {
        SharedPreferences preferences = getSharedPreference((context));
        return (HashSet<String>) preferences.getStringSet(key, value);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        SharedPreferences preferences = getSharedPreference(context);
        return preferences.getString(key, defaultValue);
    }
}
