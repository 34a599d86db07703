/*
 * Tests the splash ad across two starts of SplashActivity, against a backend whose published
 * splashes and request log persist between tests. The first start must request
 * /api/start/v1/launch-screens and download the ad picture. After a pause for caching, the second
 * start must show the skip countdown, or finish at once when the duration is negative. takeDown
 * clears the published splashes and has SplashController fetch the config again, waiting for that
 * request, so later tests don't see the ad.
 */
package com.nearme.wallet;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.cta.PermissionConfig;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.After;
import com.nearme.wallet.splash.SplashController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.Backend;
import standin.backend.ShellApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad the operators run is fetched on one start and shown, with its skip countdown, on the next. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /** The operators end the ad, and the app learns it from the server as on a start (both outlive the test). */
    @After
    public void takeDown() throws Exception {
        ShellApi.SPLASHES.clear();
        // The log keeps entries from earlier tests, so this count is the baseline the loop below
        // compares against to spot the new request.
        int asked = Backend.get().calls("/api/start/v1/launch-screens").size();
        SplashController.getInstance().requestSplashConfig();
        // Waits up to 300 rounds of 10 ms for the count to grow. The extra 200 ms and the looper
        // drain give the response time to be applied before release.
        for (int i = 0; i < 300 && Backend.get().calls("/api/start/v1/launch-screens").size() == asked; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        SplashController.getInstance().release();
    }

    @Test
    public void theNextStartShowsTheSplashAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        shadowOf(app).grantPermissions(PermissionConfig.permissions);
        // Publishes an ad named splash-spring with a deep link and a duration of 3. The loop below
        // waits for the download of its picture, /img/splash/splash-spring.png.
        ShellApi.publishSplash("splash-spring", "wallet://fintech/fin/about", 3);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        int asked = Backend.get().calls("/api/start/v1/launch-screens").size(); // the stand-in outlives a test
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Each round advances the main looper's clock by 100 ms and sleeps 20 ms for worker
        // threads, for up to 300 rounds.
        for (int i = 0; i < 300 && Backend.get().calls("/img/splash/splash-spring.png").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // This proves the first start asked the server itself, not just the previous test.
        assertTrue(Backend.get().calls("/api/start/v1/launch-screens").size() > asked);
        Thread.sleep(500); // the picture is cached on a worker thread

        // The second start reuses the same launch intent and reads the ad cached by the first.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Button skip = second.findViewById(R.id.bt_skip);
        // Up to 100 rounds, or 10 s of looper time. Skip text beginning with splash_skip means the
        // countdown is showing, and the button must then be enabled.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (skip.getText().toString().startsWith(app.getString(R.string.splash_skip))) {
                assertTrue(skip.isEnabled());
                return;
            }
        }
        fail("no splash ad shown: " + skip.getText());
    }

    /** An ad the operators gave a negative duration ends at once: the start goes on to the main page. */
    @Test
    public void anAdWithANegativeDurationEndsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        shadowOf(app).grantPermissions(PermissionConfig.permissions);
        // With a duration of −1, the second start is expected to finish without waiting out a
        // countdown.
        ShellApi.publishSplash("splash-minus", "wallet://fintech/fin/about", -1);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        for (int i = 0; i < 300 && Backend.get().calls("/img/splash/splash-minus.png").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Thread.sleep(500); // the picture is cached on a worker thread

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Polls at most 100 rounds for the activity to finish, then asserts that it did.
        for (int i = 0; i < 100 && !second.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(second.isFinishing());
    }
}
