/*
 * A Robolectric test that opens MulChooseLoginActivity and taps the account-login option in its
 * dialog. It checks that exactly one ChooseLoginEvent of type GREEN is posted on the default
 * EventBus.
 */
package com.platform.usercenter.account.presentation.login;

import android.app.Dialog;
import android.os.Looper;

import com.platform.usercenter.account.R;
import com.platform.usercenter.support.eventbus.ChooseLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseLoginMethodTest {

    /**
     * Types received by onChoose while this test is registered.
     */
    private final List<ChooseLoginEvent.TYPE> chosen = new ArrayList<>();

    @Subscribe
    public void onChoose(ChooseLoginEvent event) {
        chosen.add(event.type);
    }

    @Test
    public void tappingAccountLoginPostsTheChosenType() {
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(MulChooseLoginActivity.class).setup();
        // Runs queued main-looper work before the latest dialog is read, so the test expects the
        // dialog to be showing by then.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvAccountLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
        // The account-login option is expected to map to TYPE.GREEN.
        assertEquals(ChooseLoginEvent.TYPE.GREEN, chosen.get(0));
        EventBus.getDefault().unregister(this);
    }
}
