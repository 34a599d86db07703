/*
 * Exercises the ARouter interceptors through navigate, which reports whether a route arrived or
 * was interrupted. The model is set through ShadowBuild and the build string is written into
 * Build.DISPLAY. Between the two door-card tests only the build part of DISPLAY differs, so that
 * part alone decides whether the route is blocked. A route that needs a login, taken with nobody
 * signed in, is redirected to the guide page instead.
 */
package com.nearme.wallet.routing;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The route interceptors: listed models on old OTA builds are kept from some routes; some routes need a login. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuardsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOldBuildOfAListedModelIsKeptFromTheDoorCards() throws Exception {
        ShadowBuild.setModel("PCAM00");
        // DISPLAY is a static final field, so it is written by reflection.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "PCAM00_11_A.05_201903011200");
        assertEquals("interrupted", navigate("/entrance/index"));
        // An interrupted route must not start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewerBuildOfAListedModelOpensThem() throws Exception {
        ShadowBuild.setModel("PCAM00");
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "PCAM00_11_A.09_201906011200");
        navigate("/entrance/index");
        assertEquals("com.nearme.wallet.entrance.view.EntranceIndexActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserIsSentToTheGuideInsteadOfTheBalance() throws Exception {
        assertEquals("interrupted", navigate("/bank/account"));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals("com.nearme.wallet.bank.payment.GuidePageActivity", guide.getComponent().getClassName());
        // The guide is told which guide to show through its guideType extra.
        assertEquals("guideAccount", guide.getStringExtra("guideType"));
    }

    /**
     * Returns "arrived" or "interrupted" from the callback, or null if neither comes. Interceptors
     * run off the main thread, so the main looper is idled and the thread sleeps 20 ms, up to 300
     * rounds, roughly six seconds.
     */
    private String navigate(String path) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        ARouter.getInstance().build(path).navigation(app, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                outcome.set("arrived");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                outcome.set("interrupted");
            }
        });
        for (int i = 0; i < 300 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The activity start can be posted after the callback fires, so the looper runs another
        // 200 ms before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return outcome.get();
    }
}
