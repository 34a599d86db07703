/*
 * Checks the auto-open-NFC switch row on the wallet settings screen. The first test routes to
 * /main/mine, polls until WalletSettingActivity has been started and builds it from that intent.
 * It then taps the row's switch twice, checking after each tap both the row's checked state and
 * the stored preference. The second test builds the screen directly and sends mouse hover events
 * to the switch, expecting no loading start or end callback and the row still off. The tap helper
 * sends a down and up pair and idles the main looper, so the work the click posts runs before the
 * assertions.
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
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.NearLoadingSwitch;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.payment.WalletSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitcherItemLayoutTest {

    /** The wallet settings screen (/main/mine): its auto-open-NFC switch row, tapped on and off again, stores each state and shows it. */
    @Test
    public void settingsSwitchRowTogglesTheStoredSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        // Marks the switch as supported; the row is expected to be visible below.
        SPreferenceCommonHelper.setSupportAutoOpenNFCServiceSwitch(true);
        ARouter.getInstance().build("/main/mine").navigation(app);
        Intent started = null;
        // Polls up to 100 rounds, each advancing the looper 100 ms and sleeping 20 ms, because the
        // route starts the screen asynchronously.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WalletSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(WalletSettingActivity.class, started).setup().get();
        SingleSwitcherItemLayout autoOpen = settings.findViewById(R.id.silAutoOpenSwitch);
        assertEquals(View.VISIBLE, autoOpen.getVisibility());
        // The row must be off before any tap.
        assertFalse(autoOpen.getChecked());

        // The switch inside the row, found by the component library's id; taps go to it, not to
        // the row.
        View toggle = autoOpen.findViewById(com.nearme.customcompenents.R.id.csItem);
        tap(toggle);
        assertTrue(autoOpen.getChecked());
        // Each tap changes the stored preference as well as the row's state.
        assertTrue(SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
        tap(toggle);
        assertFalse(autoOpen.getChecked());
        assertFalse(SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
    }

    /** The same switch row: a mouse pointer that moves over the switch and leaves it, without a click, starts no loading. */
    @Test
    public void hoverWithoutClickStartsNoLoading() {
        SPreferenceCommonHelper.setCtaPass(true);
        SPreferenceCommonHelper.setSupportAutoOpenNFCServiceSwitch(true);
        Activity settings = Robolectric.buildActivity(WalletSettingActivity.class).setup().get();
        SingleSwitcherItemLayout autoOpen = settings.findViewById(R.id.silAutoOpenSwitch);
        NearLoadingSwitch toggle = autoOpen.findViewById(com.nearme.customcompenents.R.id.csItem);
        List<String> loading = new ArrayList<>();
        toggle.setOnLoadingStateChangedListener(new NearLoadingSwitch.OnLoadingStateChangedListener() {
            @Override public void onLoadingStart() { loading.add("start"); }
            @Override public void onLoadingEnd() { loading.add("end"); }
        });
        // All three hover events share this single timestamp.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_EXIT}) {
            MotionEvent hover = MotionEvent.obtain(now, now, action, 5, 5, 0);
            // Marked as coming from a mouse, so the switch handles them as pointer hovers and not
            // as touches.
            hover.setSource(InputDevice.SOURCE_MOUSE);
            // Hover events go through dispatchGenericMotionEvent, not dispatchTouchEvent.
            toggle.dispatchGenericMotionEvent(hover);
        }
        // Idles so that any loading start the hover posted would have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No loading callback of either kind may have fired.
        assertEquals(List.of(), loading);
        assertFalse(autoOpen.getChecked());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same point inside the view, 50 ms apart, so the pair reads as a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // A View posts its click from ACTION_UP, so the looper must idle before the click's effect
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
