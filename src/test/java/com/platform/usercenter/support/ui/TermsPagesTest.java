/*
 * Verifies under Robolectric that the user-terms and privacy-policy pages load the matching
 * document, and that the rename guide's go button grants and closes. Each start fires an intent,
 * which is taken from the shadow application and built into ModeMenuContainerActivity. The test
 * then waits on the web fragment in R.id.container until its web view shows the expected URL. The
 * guide is launched from a plain host activity with a callback that counts grants, so one click
 * must count exactly one grant and finish the guide.
 */
package com.platform.usercenter.support.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.support.guide.RenameFirstGuideActivity;
import com.platform.usercenter.support.permissions.PermissionsResultAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsPagesTest {

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void termsAndPrivacyPagesShowTheServersDocumentsAndTheRenameGuideGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        for (boolean privacy : new boolean[]{false, true}) {
            if (privacy) {
                ModeMenuContainerActivity.startPrivacyTermPage(app);
            } else {
                ModeMenuContainerActivity.startUserTermPage(app);
            }
            // getNextStartedActivity removes the intent it returns, so each loop turn gets the
            // intent that its own start just fired.
            Intent intent = shadowOf(app).getNextStartedActivity();
            ModeMenuContainerActivity terms = Robolectric.buildActivity(ModeMenuContainerActivity.class, intent).setup().get();
            RegitserTermWebFragment page = (RegitserTermWebFragment) terms.getSupportFragmentManager().findFragmentById(R.id.container);
            // The page loads once the connectivity check has answered.
            String url = "https://uc.account.example/doc/" + (privacy ? "privacyPolicy" : "userTerm") + ".html";
            // Matching the exact URL means the terms page cannot pass by showing the privacy
            // document, or the reverse.
            CreditSignTest.await(() -> url.equals(page.mWebView.getCurShowUrl()));
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger granted = new AtomicInteger();
        RenameFirstGuideActivity.openActivity(host, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                granted.incrementAndGet();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
        RenameFirstGuideActivity guide = Robolectric.buildActivity(RenameFirstGuideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The button must lie within the 360x640 dp screen set by the qualifiers before it is
        // clicked.
        OnScreen.assertWithinScreen(guide.findViewById(R.id.guide_iv_go));
        guide.findViewById(R.id.guide_iv_go).performClick();
        assertEquals(1, granted.get());
        assertTrue(guide.isFinishing());
    }
}
