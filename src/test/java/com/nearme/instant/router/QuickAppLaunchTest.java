package com.nearme.instant.router;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nearme.instant.router.callback.Callback2;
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
        final List<Callback2.Result> results = new ArrayList<>();
        new RouterBuilder("hap://app/com.example.metro/pages/card?from=wallet", new Callback2() {
            @Override
            public void onResult(Result res) {
                results.add(res);
            }
        }).build().request(app);
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("hap://app/com.example.metro/pages/card?from=wallet"), started.getData());
        assertEquals(1, results.get(0).code);
    }
}
