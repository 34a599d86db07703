package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.heytap.msp.sdk.common.statics.StatisticsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.backend.SdksApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {

    @Test
    public void pageVisitIsRecordedAndUploadedWhenTheAppLeavesTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdksApi.STAT_RECORDS.clear();
        StatisticsUtil.initStatistics(app);
        // two pages visited one after the other, then the app leaves the foreground
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(20);
        first.pause();
        ActivityController<android.app.ListActivity> second = Robolectric.buildActivity(android.app.ListActivity.class).setup();
        first.stop();
        Thread.sleep(20);
        second.pause();
        Thread.sleep(500);
        second.stop();
        java.util.Set<String> uploaded = new java.util.HashSet<>();
        for (int i = 0; i < 100 && uploaded.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (JSONObject record : SdksApi.STAT_RECORDS.getOrDefault(3, Collections.emptyList())) {
                uploaded.add(record.getJSONObject("body").optString("page"));
            }
        }
        assertTrue(SdksApi.STAT_RECORDS.toString(), uploaded.contains("android.app.Activity"));
        assertTrue(SdksApi.STAT_RECORDS.toString(), uploaded.contains("android.app.ListActivity"));
    }
}
