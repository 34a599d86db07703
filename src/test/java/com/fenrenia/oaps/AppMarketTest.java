/*
 * Installs an enabled market package in Robolectric's package manager, then builds a launch
 * request with the launcher builder. It checks that the activity started from the screen carries a
 * data URI with the scheme, host, path and method set on the builder.
 */
package com.fenrenia.oaps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.fenrenia.oaps.api.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppMarketTest {

    @Test
    public void storeButtonOpensTheMarketHome() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo market = new PackageInfo();
        market.packageName = "com.heytap.market";
        market.versionCode = 5300;
        market.applicationInfo = new android.content.pm.ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        market.applicationInfo.enabled = true;
        // The market package is installed before launching, so the package manager reports it as
        // present and enabled.
        shadowOf(app.getPackageManager()).installPackage(market);

        // "Go to the store" of the bank's TSM download dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppLauncher.Builder launcher = AppLauncher.newBuilder();
        // The builder's context field is assigned directly, and the started activity is later read
        // from this screen's shadow.
        launcher.context = screen;
        // The value given to setMethod comes back as the URI's "m" query parameter, as the last
        // assertion checks.
        launcher.setSource("oaps").setTarget("mk").setPath("/home").setMethod("10").setGoBack().build().launch();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        Uri page = opened.getData();
        assertEquals("oaps", page.getScheme());
        assertEquals("mk", page.getHost());
        assertEquals("/home", page.getPath());
        assertEquals("10", page.getQueryParameter("m"));
    }
}
