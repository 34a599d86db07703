/*
 * Checks that a hap URI is handed to whatever activity resolves it. With checkActivities on,
 * Robolectric throws ActivityNotFoundException for intents nothing resolves, and the first
 * request's callback reports -1. After a ResolveInfo is registered for the VIEW intent of that
 * URI, the callback reports 1, and the started intent is that VIEW intent with the URI as its
 * data.
 */
package com.nearme.instant.router;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nearme.instant.router.callback.Callback;
import com.nearme.instant.router.request.RouterBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickAppLaunchTest {

    @Test
    public void quickAppIsOpenedOnThePlatformAndTheCallerToldOfIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String card = "hap://app/com.example.metro/pages/card?from=wallet&city=021";
        shadowOf(app).checkActivities(true);
        // no instant-app platform on the phone yet: the caller is told it failed
        assertEquals(-1, open(app, card).code);

        android.content.pm.ResolveInfo platform = new android.content.pm.ResolveInfo();
        platform.activityInfo = new android.content.pm.ActivityInfo();
        platform.activityInfo.packageName = "com.example.instant";
        platform.activityInfo.name = "com.example.instant.Launcher";
        // The registered intent has to match the one the router starts, in both action and data,
        // for resolution to find the package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(card)), platform);
        assertEquals(1, open(app, card).code);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(card), started.getData());
    }

    /**
     * Builds and sends one request, then waits up to 50 × 20 ms, about a second, for the callback.
     * results.get(0) throws if no callback came, which fails the test.
     */
    private static Callback.Result open(Application app, String uri) throws InterruptedException {
        final List<Callback.Result> results = new ArrayList<>();
        new RouterBuilder(uri, new Callback() {
            @Override
            public void onResult(Result res) {
                results.add(res);
            }
        }).build().request(app);
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results.get(0);
    }
}
