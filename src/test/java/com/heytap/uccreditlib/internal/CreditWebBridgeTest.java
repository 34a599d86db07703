/*
 * Exercises the JavaScript bridge that the credit market page gives its web content. The test
 * starts the market activity through UCCreditAgent, takes the CreditJsInterface registered under
 * CreditActivity.JS_INTERFACE_NAME from the shadow WebView, and calls its methods as page script
 * would. Bridge calls that touch the UI are posted to the main thread, so every call is followed
 * by idling the main looper before its effect is checked. The second test passes renderMenu a menu
 * JSON with a three-digit hex colour.
 */
package com.heytap.uccreditlib.internal;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import com.heytap.uccreditlib.UCCreditAgent;
import com.privevik.CreditJsInterface;
import com.platform.usercenter.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditWebBridgeTest {

    @Test
    public void marketPageCallsTheAppThroughItsJsBridge() {
        Application app = RuntimeEnvironment.getApplication();
        UCCreditAgent.initLibConfig(app, true, "CN");
        String url = "https://credits.account.example/market/index.html";
        // The app code "wallet" given here is the value the bridge must later report from
        // getFromAppCode.
        assertTrue(UCCreditAgent.startCreditMarketActivity(app, "wallet", url, 0, true));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<UserCreditsMarketActivity> controller =
                Robolectric.buildActivity(UserCreditsMarketActivity.class, intent).setup();
        UserCreditsMarketActivity page = controller.get();
        CreditJsInterface js = (CreditJsInterface) shadowOf(page.webView).getJavascriptInterface(CreditActivity.JS_INTERFACE_NAME);

        assertEquals("wallet", js.getFromAppCode());
        assertEquals(app.getPackageName(), js.getFromPkgName());

        js.copyCode("GIFT-42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // localRefresh must load the given URL in the same WebView; the check reads the shadow's
        // last loaded URL.
        js.localRefresh("https://credits.account.example/market/detail.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://credits.account.example/market/detail.html", shadowOf(page.webView).getLastLoadedUrl());

        // The page asks for a sign-in; once the account app has signed in, the page reloads on return.
        js.login();
        shadowOf(Looper.getMainLooper()).idle();
        // Loading about:blank moves the last loaded URL off the detail page, so the final
        // assertion can only pass if resuming reloads it.
        page.webView.loadUrl("about:blank");
        // Pausing, signing in and resuming mimics a return from the account app after the user has
        // signed in.
        controller.pause();
        UserCenterApp.signIn(app, "fay");
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://credits.account.example/market/detail.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void marketPageMenuWithAShortHexColourShowsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        UCCreditAgent.initLibConfig(app, true, "CN");
        assertTrue(UCCreditAgent.startCreditMarketActivity(app, "wallet",
                "https://credits.account.example/market/index.html", 0, true));
        UserCreditsMarketActivity page = Robolectric.buildActivity(UserCreditsMarketActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CreditJsInterface js = (CreditJsInterface) shadowOf(page.webView).getJavascriptInterface(CreditActivity.JS_INTERFACE_NAME);

        // "#333" is the short hex form; the item must still turn visible and carry the given
        // title.
        js.renderMenu("{\"menuText\":\"My gifts\",\"menuTextColor\":\"#333\"}");
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = page.optionsMenu.findItem(R.id.credits_market_menu);
        assertTrue(item.isVisible());
        assertEquals("My gifts", item.getTitle().toString());
    }
}
