package com.nearme.wallet.testing;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nearme.wallet.nfc.NfcTestSupport;

/** Checks that a view a job needs lies within its window (a 360x640dp phone: @Config(qualifiers = "w360dp-h640dp-xhdpi")). */
public final class OnScreen {

    private OnScreen() {
    }

    /** Waits for the view's layout, then checks that it is shown, has a height and ends within its window. */
    public static void assertWithinScreen(View view) {
        NfcTestSupport.waitFor(() -> view.isShown() && view.getHeight() > 0, 5);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("view ends at " + (at[1] + view.getHeight()) + " of " + view.getRootView().getHeight(),
                at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }
}
