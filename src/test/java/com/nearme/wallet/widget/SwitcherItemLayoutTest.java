/*
 * Robolectric test that reaches the wallet settings screen through the ARouter path and builds
 * that activity from the intent the router started. It then toggles the auto-open NFC switch row
 * twice. Each tap is a raw down/up touch pair on the row's inner switch. After each tap the test
 * checks both the row's checked state and the stored preference, so the view and the saved setting
 * must change together.
 */
package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.payment.WalletSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwitcherItemLayoutTest {

    /** The wallet settings screen (/main/mine): its auto-open-NFC switch row, tapped on and off again, stores each state and shows it. */
    @Test
    public void settingsSwitchRowTogglesTheStoredSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        // Set before the screen is created, as the visibility assert on the row below expects.
        SPreferenceCommonHelper.setSupportAutoOpenNFCServiceSwitch(true);
        ARouter.getInstance().build("/main/mine").navigation(app);
        Intent started = null;
        // Navigation completes off the test's call: up to 100 rounds of advancing the main looper
        // 100 ms and sleeping 20 ms wait for a started intent; if none comes, started stays null
        // and the next line throws NullPointerException.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WalletSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(WalletSettingActivity.class, started).setup().get();
        SingleSwitcherItemLayout autoOpen = settings.findViewById(R.id.silAutoOpenSwitch);
        assertEquals(View.VISIBLE, autoOpen.getVisibility());
        assertFalse(autoOpen.getChecked());

        View toggle = autoOpen.findViewById(com.nearme.customcompenents.R.id.csItem);
        tap(toggle);
        assertTrue(autoOpen.getChecked());
        assertTrue(SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
        tap(toggle);
        assertFalse(autoOpen.getChecked());
        assertFalse(SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
    }

    /**
     * Touches at (5, 5) inside the view, a down then an up 50 ms later, then idles the looper so
     * click work posted to the main thread runs before the caller asserts.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
