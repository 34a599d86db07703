package com.nearme.reddot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.common.LauncherBadgeManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.reddot.event.RedDotMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.CoreApi;

/** Red dots: the tree and badges come from the backend, numbers add up on the launcher badge, a click erases a dot. */
@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {

    @Test
    public void fetchedNumberDotsAddUpOnTheLauncherBadge() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        CoreApi.showRedDot("root", "tab_mine", "badge-mine", 2, 3);
        CoreApi.showRedDot("root", "tab_card", "badge-card", 2, 2);

        RedDotManager.getInstance().update();
        assertEquals("5", awaitLauncherCount("5"));

        // A click erases a click-rule dot; it stays erased when the tree is fetched again.
        RedDotManager.getInstance().postMessage(new RedDotMessage("tab_mine"));
        assertEquals("2", awaitLauncherCount("2"));
        int fetches = Backend.get().calls("/api/badge/v1/list").size();
        RedDotManager.getInstance().update();
        for (int i = 0; i < 600 && Backend.get().calls("/api/badge/v1/list").size() == fetches; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals("2", awaitLauncherCount("2"));
    }

    private static String awaitLauncherCount(String expected) throws InterruptedException {
        String count = null;
        for (int i = 0; i < 600 && !expected.equals(count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = SPreferenceCommonHelper.getString(LauncherBadgeManager.LAUNCH_WITH_BADGE, null);
        }
        return count;
    }
}
