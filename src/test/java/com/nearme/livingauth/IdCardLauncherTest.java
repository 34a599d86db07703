/*
 * Checks that scanIdCard starts LivingActivity. When the scan SDK's licence is refused, the scan
 * screen shows its start-failure toast and finishes without calling any of the three callback
 * methods. The test builds the started activity itself from the captured intent and polls until
 * that activity is finishing.
 */
package com.nearme.livingauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nearme.livingauth.megvii.LivingActivity;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ID-card scanning: the card-scan SDK's licence is refused, so the scan screen says it could not start and closes, with no card read. */
@RunWith(RobolectricTestRunner.class)
public class IdCardLauncherTest {

    @Test
    public void withoutALicenceTheScanCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String[] outcome = new String[1];
        IdCardLauncher.scanIdCard(page, 0, true, new IdCardLauncher.IdCardCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                outcome[0] = "success";
            }

            @Override
            public void onError(Exception e) {
                outcome[0] = "error";
            }

            @Override
            public void onCancel(JSONObject result) {
                outcome[0] = "cancel";
            }
        });
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LivingActivity.class.getName(), started.getComponent().getClassName());
        // Building the scan screen from the recorded intent is what lets it run; Robolectric does
        // not launch it on its own.
        LivingActivity scan = Robolectric.buildActivity(LivingActivity.class, started).setup().get();
        // The screen finishes by itself once the licence answer is in; the wait is bounded by
        // NfcTestSupport.waitFor's limit of 15.
        NfcTestSupport.waitFor(scan::isFinishing, 15);
        assertEquals("初始化失败！请检查网络或联系客服", ShadowToast.getTextOfLatestToast());
        // No callback ran: the refused licence is reported only through the toast, never to the
        // caller.
        assertNull(outcome[0]);
    }
}
