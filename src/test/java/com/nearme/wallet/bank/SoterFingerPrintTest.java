/*
 * Covers two ways into finger pay from the finger test page. With no fingerprint feature set up,
 * opening biometrics starts the open-finger-print page, which carries token "1" and shows a dialog
 * saying it cannot verify. With a shadowed sensor reported as present and enrolled, the finger
 * entry dialog's positive button starts the password page carrying the caller's request code.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.bank.fingerpay.FingerTestActivity;
import com.nearme.wallet.bank.payment.FingerPayHelper;
import com.nearme.wallet.bank.payment.OpenSoterFingerPrintActivity;
import com.nearme.wallet.keyguard.FingerprintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class SoterFingerPrintTest {

    @Test
    public void openingFingerPayWithoutSoterSaysItCannotVerify() {
        BankScreens.consent();
        FingerTestActivity debug = Robolectric.buildActivity(FingerTestActivity.class, new Intent()).setup().get();
        debug.openBiometric(null);
        Activity open = BankScreens.startNext();
        assertEquals(OpenSoterFingerPrintActivity.class, open.getClass());
        assertEquals("1", ((OpenSoterFingerPrintActivity) open).token);
        String cannot = open.getString(R.string.can_not_verify_finger_print);
        // The dialog can appear after the page's own setup has finished, so this polls for a
        // showing dialog whose texts include the message.
        BankScreens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && BankScreens.texts(d.getWindow().getDecorView()).contains(cannot);
        });
    }

    /** The offer to open finger pay, taken on a page that asked for it, hands that page's mark to the password page. */
    @Test
    public void fingerPayOfferTellsThePasswordPageWhichPageAsked() throws Exception {
        BankScreens.consent();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package feature and the shadowed manager both report the hardware and one enrolled
        // fingerprint, so the fingerprint checks in the code under test pass here.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The helper's singleton field is private, so reflection is used to clear it before this
        // test builds its page.
        java.lang.reflect.Field helper = FingerprintHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null); // it keeps the sensor of the first app it saw
        FingerTestActivity host = Robolectric.buildActivity(FingerTestActivity.class, new Intent()).setup().get();
        // Two request values are passed in, but only 10009 is checked: it must come back as the
        // verifyPswRequestFrom extra of the next started intent.
        FingerPayHelper.getInstance().showFingerEntryDialog(host, 202, 10009);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(10009, BankScreens.nextIntent().getIntExtra("verifyPswRequestFrom", 0));
    }
}
