/*
 * Checks how LivenessDetector reports a face liveness run when the licence step fails.
 * startLivenessDetection starts LoadingActivity from the given page, and the test builds that
 * activity from the captured intent. It then waits for one of the callback's three methods to
 * record its name in an array slot. The second test runs two detections in a row and feeds the
 * loading screen a RESULT_OK carrying an empty intent. It checks that the second callback also
 * ends as cancelled rather than leaving the wait open.
 */
package com.nearme.living;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nearme.living.megvii.LoadingActivity;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Face liveness: the face SDK's licence server grants none, so the detection ends as cancelled, never as passed. */
@RunWith(RobolectricTestRunner.class)
public class LivenessDetectorTest {

    @Test
    public void withoutALicenceTheDetectionIsCancelled() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous callback hand an outcome to the test thread; null
        // means no callback has run yet.
        String[] outcome = new String[1];
        LivenessDetector.startLivenessDetection(page, new JSONObject(), new LivenessDetector.LivenessCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                outcome[0] = "success";
            }

            @Override
            public void onError(String msg) {
                outcome[0] = "error";
            }

            @Override
            public void onCancel() {
                outcome[0] = "cancel";
            }
        });
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the test builds LoadingActivity from the captured
        // intent for the detection to go on.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        // Waits, within NfcTestSupport.waitFor's limit of 10, until any of the three callback
        // methods has fired.
        NfcTestSupport.waitFor(() -> outcome[0] != null, 10);
        assertEquals("cancel", outcome[0]);
        assertEquals(true, loading.isFinishing());
    }

    /** A detection that comes back OK with no result in it still ends the wait, as cancelled. */
    @Test
    public void aResultWithoutItsDataEndsAsCancelled() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 belongs to the first detection and slot 1 to the second; each callback writes
        // only the slot of its captured run index.
        String[] outcome = new String[2];
        LivenessDetector.LivenessCallback[] callbacks = new LivenessDetector.LivenessCallback[2];
        for (int i = 0; i < 2; i++) {
            final int run = i;
            callbacks[i] = new LivenessDetector.LivenessCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    outcome[run] = "success";
                }

                @Override
                public void onError(String msg) {
                    outcome[run] = "error";
                }

                @Override
                public void onCancel() {
                    outcome[run] = "cancel";
                }
            };
        }
        LivenessDetector.startLivenessDetection(page, new JSONObject(), callbacks[0]);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Waiting for the first outcome means the first run is over before the second detection
        // starts against the same loading screen.
        NfcTestSupport.waitFor(() -> outcome[0] != null, 10); // the licence answer is in
        LivenessDetector.startLivenessDetection(page, new JSONObject(), callbacks[1]);
        // Hands the loading screen a successful return whose Intent carries none of the detection
        // data.
        shadowOf(loading).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        NfcTestSupport.waitFor(() -> outcome[1] != null, 10);
        assertEquals("cancel", outcome[1]);
    }
}
