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
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(20);
        screen.pause();
        Thread.sleep(500);
        screen.stop();
        boolean uploaded = false;
        for (int i = 0; i < 100 && !uploaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (JSONObject record : SdksApi.STAT_RECORDS.getOrDefault(3, Collections.emptyList())) {
                uploaded |= "android.app.Activity".equals(record.getJSONObject("body").optString("page"));
            }
        }
        assertTrue(SdksApi.STAT_RECORDS.toString(), uploaded);
    }
}
