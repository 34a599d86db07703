package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.WalletHostsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer screen ("/debug/index") shows the server in use and opens each module's test pages. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void theDeveloperScreenOpensTheBusModulePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/debug/index").navigation(app);
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(intent);
        Activity gate = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertTrue(((android.widget.TextView) gate.findViewById(R.id.tvHost2)).getText().toString().contains(WalletHostsConstant.getHost()));

        button(gate.getWindow().getDecorView(), "Bus module").performClick();
        Intent bus = shadowOf(gate).getNextStartedActivity();
        assertEquals("com.nearme.wallet.test.BusModuleTestActivity",
                app.getPackageManager().resolveActivity(bus, 0).activityInfo.name);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
