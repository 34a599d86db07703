/*
 * Drives the credit library's history and instructions entry points under Robolectric with a
 * signed-in user on a fixed 360x640 dp xhdpi screen. The first test follows history from the
 * loading activity to the market web page it opens with the fetched URL. It then opens the
 * instructions and the library's own history screen. The second test has the credits request fail
 * and checks the error view. Each step takes the intent a call started from a shadow and builds
 * the next activity from it, while CreditSignTest.await polls for asynchronous results.
 */
package com.heytap.uccreditlib.internal;

import android.app.Application;
import android.content.Intent;

import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.uccreditlib.widget.ErrorLoadingView;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditHistoryTest {

    /**
     * The fixed screen qualifiers give the on-screen checks a known size.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void historyAsksTheServerForItsPageAndTheInstructionsOpenTheirPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "erin");
        UCCreditAgent.initLibConfig(app, true, "CN");
        // startCreditHistoryActivity must return true and leave the loading activity as the next
        // started intent.
        assertTrue(UCCreditAgent.startCreditHistoryActivity(app, app.getPackageName()));
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(GetCreditHistoryUrlLoadingActivity.class.getName(), loading.getComponent().getClassName());

        GetCreditHistoryUrlLoadingActivity activity =
                Robolectric.buildActivity(GetCreditHistoryUrlLoadingActivity.class, loading).setup().get();
        // Waiting until the loading activity finishes means the next intent, which carries the
        // history URL, has already been started.
        CreditSignTest.await(activity::isFinishing);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCreditsMarketActivity.class.getName(), market.getComponent().getClassName());
        String url = market.getStringExtra("url");
        assertEquals("https://credits.account.example/history/index.html", url);

        UserCreditsMarketActivity page = Robolectric.buildActivity(UserCreditsMarketActivity.class, market).setup().get();
        // The market page must load exactly the URL passed in its "url" extra.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());

        // The instructions: no account app here takes the action, so the library's own page opens.
        assertTrue(UCCreditAgent.startCreditInstructionsActivity(app, app.getPackageName()));
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditsInstructionsActivity.class.getName(), help.getComponent().getClassName());
        CreditsInstructionsActivity instructions = Robolectric.buildActivity(CreditsInstructionsActivity.class, help).setup().get();
        // Only the prefix is checked; the language value after it is not fixed by this test.
        assertTrue(shadowOf(instructions.webView).getLastLoadedUrl(),
                shadowOf(instructions.webView).getLastLoadedUrl().startsWith("https://credits.account.example/members/credits_simple_sdk.html?language="));

        // Opened in the SDK, the history is the library's own page: its loading view (no records are served) lies within the screen.
        assertTrue(UCCreditAgent.showCreditHistory(page, app.getPackageName(), null, 0, true));
        // This history is launched from the market page, not the application, so its intent is
        // read from the page's shadow.
        UserCreditsHistoryActivity history = Robolectric.buildActivity(UserCreditsHistoryActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        OnScreen.assertWithinScreen(history.findViewById(R.id.credits_error_loading_view));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void historyWhoseCreditsRequestFailsStopsLoadingAndShowsTheError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "gus");
        UCCreditAgent.initLibConfig(app, true, "CN");
        // The credits server serves no credits center page: the request fails with a bad HTTP status.
        assertTrue(UCCreditAgent.showCreditHistory(app, app.getPackageName(), null, 0, true));
        UserCreditsHistoryActivity history = Robolectric.buildActivity(UserCreditsHistoryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ErrorLoadingView error = history.findViewById(R.id.credits_error_loading_view);
        // Waiting until the view stops loading ensures the failed request has been handled before
        // the error text is read.
        CreditSignTest.await(() -> !error.isLoading());
        // The tip must be the server-error string, which matches the bad HTTP status, and it must
        // lie within the screen.
        assertEquals(app.getString(R.string.error_view_server_error), error.emptyTips.getText().toString());
        OnScreen.assertWithinScreen(error.emptyTips);
    }
}
