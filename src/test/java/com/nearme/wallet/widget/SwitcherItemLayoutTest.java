package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nearme.customcompenents.R;
import com.nearme.finance.FinanceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitcherItemLayoutTest {

    /** The wallet settings screen's notification switch row: a tap goes to the screen, which toggles the setting; the switch shows the stored state. */
    @Test
    public void settingsSwitchRowTogglesTheStoredSetting() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        SwitcherItemLayout notify = new SwitcherItemLayout(settings, null);
        settings.setContentView(notify);
        notify.setTextLeftTop("Transaction notifications");
        notify.setChecked(FinanceHelper.isNotifyEnabled());
        List<View> taps = new ArrayList<>();
        notify.setOnSwitcherClickListener(v -> {
            taps.add(v);
            FinanceHelper.toggleNotify();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notify.getChecked());

        View toggle = notify.findViewById(R.id.csItem);
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, taps.size());
        assertTrue(notify.getChecked());
        assertFalse(FinanceHelper.isNotifyEnabled());

        notify.setChecked(FinanceHelper.isNotifyEnabled());
        assertFalse(notify.getChecked());
    }
}
