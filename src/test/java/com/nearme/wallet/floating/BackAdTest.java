package com.nearme.wallet.floating;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A link opened with back_url and btn_name leaves a floating "back" button that leads back to where it came from. */
@RunWith(RobolectricTestRunner.class)
public class BackAdTest {

    /** The overlay window outlives the test: the app takes it down as when the user leaves. */
    @After
    public void takeDown() {
        AdFloatManager.getInstance().release();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLinkWithABackUrlLeavesTheBackButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both parameters are URI-encoded, so the ":" and "/" of the back URL and the Chinese
        // button name go through the link intact.
        ARouter.getInstance().build(Uri.parse("wallet://fintech/fin/about?back_url="
                + Uri.encode("https://app.example/partner/home") + "&btn_name=" + Uri.encode("返回商城"))).navigation(app);
        FloatWindowManager window = FloatWindowManager.getInstance("backAd");
        // Polls up to 300 times. Each round advances the main looper 50 ms and sleeps 10 ms of
        // real time, about 15 s of looper time in all.
        for (int i = 0; i < 300 && !shows(window.floatLayout, "返回商城"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(shows(window.floatLayout, "返回商城"));
    }

    /**
     * Searches the view tree depth first. contentEquals compares the TextView's CharSequence with
     * the string without converting it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
