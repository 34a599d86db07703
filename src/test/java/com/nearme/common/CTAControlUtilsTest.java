/*
 * Shows the privacy statement dialog twice through CTAControlUtils.showMixStatementWindow,
 * pressing the negative button the first time and the positive button the second, and checks the
 * listener's callbacks in order. One StringBuilder gathers both outcomes, so the second assertion
 * also proves that exit was reported once and agree once. After the agree, AppUtil.isCtaPass must
 * report the stored consent.
 */
package com.nearme.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Privacy consent: the statement dialog reports agree (and stores the consent) or exit. */
@RunWith(RobolectricTestRunner.class)
public class CTAControlUtilsTest {

    @Test
    public void agreeStoresConsentAndExitReportsExit() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder outcome = new StringBuilder();
        CTAControlUtils.PrivacyAgreementListener listener = new CTAControlUtils.PrivacyAgreementListener() {
            @Override
            public void onAgree() {
                outcome.append("agree;");
            }

            @Override
            public void onExit() {
                outcome.append("exit;");
            }
        };

        CTAControlUtils.showMixStatementWindow(activity, listener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets any callbacks posted by the dialog's click handler run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit;", outcome.toString());

        CTAControlUtils.showMixStatementWindow(activity, listener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit;agree;", outcome.toString());
        assertTrue(AppUtil.isCtaPass());
    }
}
