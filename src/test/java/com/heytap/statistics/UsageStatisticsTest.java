/*
 * Checks that a page visit and a custom event are uploaded once the only activity leaves the
 * foreground. Uploaded records are collected in SdksApi.STAT_RECORDS, keyed by an integer. The
 * test clears these records and resets the library's static lifecycle state by reflection, then
 * initialises statistics and records a business start. It then runs an activity through setup,
 * pause and stop and polls the record map for both entries.
 */
package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.statics.StaticsInfo;
import com.heytap.msp.sdk.common.statics.StatisticsUtil;
import com.heytap.statistics.storage.StatisticsDBHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.backend.SdksApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {

    @Test
    public void pageVisitAndCustomEventAreUploadedWhenTheAppLeavesTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdksApi.STAT_RECORDS.clear();
        // a fresh process: the lifecycle counter is registered with this application, counting from none
        ReflectionHelpers.setStaticField(NearMeStatistics.class, "sLifecycleRegistered", false);
        ReflectionHelpers.setField(LifeCallBack.getInstance(), "mActivityCount", 0);
        StatisticsUtil.initStatistics(app);
        // a custom event (the MSP SDK's start of a business) is kept once the server's data config accepts its type
        StatHelper.onStartBiz(app, new StaticsInfo(app));
        // Waits up to about ten seconds, 100 polls at 100 ms, for the common app id list to fill
        // before any activity starts.
        for (int i = 0; i < 100 && StatisticsDBHandler.getCommonAppIdList(app, false).isEmpty(); i++) {
            Thread.sleep(100);
        }
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(20);
        screen.pause();
        // Real sleeps between the lifecycle steps give background work time to run. After stop,
        // the reset activity count leaves no activity in the foreground.
        Thread.sleep(500);
        screen.stop();
        boolean uploaded = false;
        boolean custom = false;
        // Each round idles the main looper, then rescans both record lists, since uploads may
        // arrive over several rounds. The |= keeps a match found in an earlier round.
        for (int i = 0; i < 100 && !(uploaded && custom); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (JSONObject record : SdksApi.STAT_RECORDS.getOrDefault(3, Collections.emptyList())) {
                uploaded |= "android.app.Activity".equals(record.getJSONObject("body").optString("page"));
            }
            for (JSONObject record : SdksApi.STAT_RECORDS.getOrDefault(10, Collections.emptyList())) {
                custom |= "101001".equals(record.optString("eventID"));
            }
        }
        // On failure, the message prints every record collected so far.
        assertTrue(SdksApi.STAT_RECORDS.toString(), uploaded && custom);
    }
}
