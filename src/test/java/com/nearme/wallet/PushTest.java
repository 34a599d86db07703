/*
 * Tests the push consent screen and routing from a tapped push under Robolectric. The consent
 * tests build PushAgreementActivity, click its dialog's positive or negative button or press back,
 * and then read the finishing state and result intent from the activity's shadow. Agreeing yields
 * AGREE under KEY_PRIVACY, while refusing or backing out yields DISAGREE. The routing test first
 * sets the state of a user who already agreed and granted permissions. It then launches
 * SplashActivity with the fromPush and push_path extras and polls for the page it starts.
 */
package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.cta.PermissionConfig;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: asking to allow networked messages, and a tapped push opening its page from the splash. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void allowingPushIsReportedToTheCaller() {
        Activity ask = Robolectric.buildActivity(PushAgreementActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handling may be posted, so the main looper is drained before the finishing
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());
        // The result code is expected to equal the request code constant itself.
        assertEquals(PushAgreementActivity.REQUEST_CODE_PUSHAGREEMENT, shadowOf(ask).getResultCode());
        assertEquals(PushAgreementActivity.AGREE, shadowOf(ask).getResultIntent().getStringExtra(PushAgreementActivity.KEY_PRIVACY));
    }

    @Test
    public void refusingOrLeavingIsReportedAsRefused() {
        Activity ask = Robolectric.buildActivity(PushAgreementActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());
        assertEquals(PushAgreementActivity.DISAGREE, shadowOf(ask).getResultIntent().getStringExtra(PushAgreementActivity.KEY_PRIVACY));

        Activity left = Robolectric.buildActivity(PushAgreementActivity.class).setup().get();
        // Leaving by back, with no button pressed, must also finish with DISAGREE, so it counts as
        // a refusal.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(PushAgreementActivity.DISAGREE, shadowOf(left).getResultIntent().getStringExtra(PushAgreementActivity.KEY_PRIVACY));
    }

    @Test
    public void aTappedPushOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These three calls put the app in the state of a user who already passed consent and
        // granted the permissions, before the splash starts.
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        shadowOf(app).grantPermissions(PermissionConfig.permissions);
        Intent push = new Intent(app, SplashActivity.class).putExtra("fromPush", true).putExtra("push_path", "/main/moreService");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent opened = null;
        // Polls up to 300 rounds for the page named by push_path. The splash is then expected to
        // be finishing.
        for (int i = 0; i < 300 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(opened);
        assertEquals("com.nearme.wallet.main.WalletMoreServiceActivity", opened.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
