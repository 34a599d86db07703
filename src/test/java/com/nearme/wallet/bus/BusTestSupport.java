package com.nearme.wallet.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the bus tests share: a phone of a supported brand with NFC ready for payment and the privacy consent given,
 * and starting the activity the app asked the system for (as the system would).
 */
public final class BusTestSupport {

    private BusTestSupport() {
    }

    public static void phoneReady() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
    }

    /** The next activity the app asked the system for (waits up to 5 s), or null. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        try {
            NfcTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5);
        } catch (AssertionError timedOut) {
            // none
        }
        return started[0];
    }

    /** Starts the activity the app asked for next; fails when it asked for another or none. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = nextStarted();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
