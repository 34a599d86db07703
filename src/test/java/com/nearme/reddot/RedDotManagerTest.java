package com.nearme.reddot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.common.LauncherBadgeManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.CoreApi;

/** Red dots: the tree and badges come from the backend, numbers add up to the root and go to the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {

    @Test
    public void fetchedNumberDotsAddUpOnTheLauncherBadge() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        CoreApi.showRedDot("root", "tab_mine", "badge-mine", 2, 3);
        CoreApi.showRedDot("root", "tab_card", "badge-card", 2, 2);

        RedDotManager.getInstance().update();
        String count = null;
        for (int i = 0; i < 200 && !"5".equals(count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = SPreferenceCommonHelper.getString(LauncherBadgeManager.LAUNCH_WITH_BADGE, null);
        }
        assertEquals("5", count);
    }
}
