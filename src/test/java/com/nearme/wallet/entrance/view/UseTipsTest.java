/*
 * Opens the use-tips screen through EntranceLauncher from a bare activity, then finds the WebView
 * in the tips screen's view tree. The test checks that the last loaded URL is the tips address
 * after TimeoutCheckWebView.replaceHost, which it also applies to the expected value.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;
import com.nearme.webview.web.TimeoutCheckWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The door-card use tips, as the add-card screen opens them: the web page of the tips' address. */
@RunWith(RobolectricTestRunner.class)
public class UseTipsTest {

    /**
     * Searches depth first and returns the first WebView found, or null if the tree has none.
     */
    static WebView webView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tipsPageLoadsTheTipsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        SPreferenceCommonHelper.setNetPermission();
        // Only an activity is needed to launch from, so a plain one is built.
        Activity addCard = Robolectric.buildActivity(Activity.class).setup().get();
        EntranceLauncher.openUseTips(addCard, EntranceCodes.anchorProblemUrl, false, "8014");
        Intent started = EntranceIndexTest.next(app);
        UseTipsActivity tips = Robolectric.buildActivity(UseTipsActivity.class, started).setup().get();
        // Runs the main looper so the screen's page load is issued before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webView(tips.getWindow().getDecorView());
        // Compared with the replaced-host form of the address, because that form is what the
        // WebView is given.
        assertEquals(TimeoutCheckWebView.replaceHost(EntranceCodes.anchorProblemUrl), shadowOf(web).getLastLoadedUrl());
    }
}
