/*
 * Checks that the env switch screen shows the package name, and that a tap on "DEV" leaves both
 * the release env and the release wallet host in place. The button helper finds buttons by their
 * text in the container that is the content view's first child. A tap on the current-env button
 * must show a toast naming the release env.
 */
package com.jalrovik.envswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.common.WalletHostsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Env switch screen: shows the package and the current env; a release build refuses to switch. */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchTestActivityTest {

    @Test
    public void releaseBuildStaysOnTheReleaseBackend() {
        EnvSwitchTestActivity activity = Robolectric.buildActivity(EnvSwitchTestActivity.class).setup().get();
        assertEquals(activity.getPackageName(), ((TextView) activity.findViewById(R.id.current_pkg)).getText().toString());

        button(activity, "DEV").performClick();
        assertTrue(EnvConfig.isReleaseEnv());
        assertEquals(WalletHostsConstant.WALLET_RELEASE_HOST, WalletHostsConstant.getHost());

        button(activity, activity.getString(R.string.env_switch_current)).performClick();
        assertEquals("RELEASE \u73af\u5883", ShadowToast.getTextOfLatestToast());
    }

    private static Button button(EnvSwitchTestActivity activity, String text) {
        // The buttons are expected to be direct children of a single ViewGroup; when no label
        // matches, an AssertionError naming the text is thrown instead of returning null.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
