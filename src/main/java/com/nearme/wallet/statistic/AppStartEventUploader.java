/*
 * Sends an app-start statistic only when none was sent earlier the same day in this process.
 * uploadStartEvent checks and stamps the static lastReported on the calling thread, captures the
 * activity's intent, class name and badge flag, and posts activityStartStatistic to a background
 * thread. That method merges the intent stats with a track ref, the instance state, the caller's
 * uploadFrom tag and a cold-start flag, sends them, and then resets the badge flag.
 */
package com.nearme.wallet.statistic;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.stat.IntentStatHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Map;

public class AppStartEventUploader {

    private static final String METHOD_GET_TRACK_REF = "getTrackRef";
    private static final String AUTHORITIES = "com.heytap.market.TrackProvider";
    private static final String KEY_TRACK_REF = "key_track_ref";
    private static final String KEY_INSTANCE_STATE = "instance_state";
    private static final String KEY_UPLOAD_FROM = "key_upload_from";
    private static final String KEY_COLD_START = "cold_start";

    /**
     * -1 means nothing has been sent since the process started. DateUtils.isToday treats it as a
     * past day, so the first call always goes ahead and is tagged as a cold start.
     */
    private static long lastReported = -1;

    /**
     * These are the values callers can pass as uploadFrom; each is sent unchanged under
     * key_upload_from.
     */
    public static final String uploadFromLifeCreate = "0";

    public static final String uploadFromLifeStart = "1";

    public static final String uploadFromBaseActivityStart = "2";

    public static final String uploadFromLifeResume = "3";

    // Returns the cached track ref, otherwise asks the market's track provider and caches a non-empty answer.
    private static String getTrackRef() {
        String value = WalletPrefs.getString(KEY_TRACK_REF, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // Declared outside the try so that the finally block can close it on every path, including
        // an exception thrown by call().
        ContentProviderClient contentProviderClient = null;
        try {
            ContentResolver contentResolver = BaseApplication.mContext.getContentResolver();
            if (contentResolver == null) {
                return value;
            }
            contentProviderClient = contentResolver
                    .acquireUnstableContentProviderClient(Uri.parse("content://" + AUTHORITIES));
            if (contentProviderClient == null) {
                return value;
            }
            Bundle bundle = contentProviderClient.call(METHOD_GET_TRACK_REF, null, null);
            if (bundle != null) {
                // This may be null or empty. Only a non-empty value is cached, so an empty answer
                // makes the next call ask the provider again.
                value = bundle.getString(KEY_TRACK_REF);
                LogUtil.w(METHOD_GET_TRACK_REF, "read ref: " + value);
                if (!TextUtils.isEmpty(value)) {
                    WalletPrefs.setString(KEY_TRACK_REF, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.close();
                } catch (Throwable e) {
                }
            }
        }
        return value;
    }


    public static void uploadStartEvent(Activity activity, Bundle savedInstanceState, String uploadFrom) {
        boolean isToday = DateUtils.isToday(lastReported);
        if (isToday) {
            return;
        }
        String coldStart;
        if (lastReported == -1) {
            coldStart = "1";
        } else {
            coldStart = "0";
        }
        // Stamped before the background work runs, so a later call on the same day returns early
        // even if this upload is still pending or fails.
        lastReported = System.currentTimeMillis();
        String instanceState;
        if (null != savedInstanceState) {
            instanceState = "1";
        } else {
            instanceState = "0";
        }
        Intent intent = activity.getIntent();
        String className = activity.getClass().getSimpleName();
        // Read before posting, so the value sent is the one present at start, before
        // activityStartStatistic resets it to "0".
        String launchWithBadge = SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "launch_with_badge");
        ThreadUtils.postToBackground(new Runnable() {
            @Override
            public void run() {
                activityStartStatistic(intent, className, launchWithBadge, instanceState, uploadFrom, coldStart);
            }
        });
    }

    private static void activityStartStatistic(Intent intent, String className, String launchWithBadge, String instanceState, String uploadFrom, String coldStart) {
        Map<String, String> startStat = IntentStatHelper.buildIntentStat(intent, className);
        // Runs on the background thread posted above, so the cached read or provider call happens
        // off the caller's thread.
        startStat.put(KEY_TRACK_REF, getTrackRef());
        startStat.put(KEY_INSTANCE_STATE, instanceState);
        startStat.put(KEY_UPLOAD_FROM, uploadFrom);
        startStat.put(KEY_COLD_START, coldStart);
        startStat.put("launch_with_badge", launchWithBadge);
        new StatisticManager().onStat("800171", "7102", startStat);
        // Reset after each report, so launch_with_badge is sent as "0" next time unless something
        // sets it again in between.
        SPreferenceCommonHelper.setString("launch_with_badge", "0");
    }
}
