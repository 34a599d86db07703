/*
 * Checks that the settings screen, opened with an empty Intent after the backend records a real
 * name for the signed-in user, shows the "had real name" text and not the prompt to go and set
 * one.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wallet.bank.payment.WalletSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class WalletSettingTest {

    @Test
    public void showsTheRealNameStateOfTheSignedInUser() {
        BankScreens.signIn("settings-user");
        BankApi.setRealName("Li Lei", "110101199001011234");
        Activity settings = Robolectric.buildActivity(WalletSettingActivity.class, new Intent()).setup().get();
        // The text is resolved through the activity, so the test follows whatever the resource
        // currently says rather than a fixed string.
        String done = settings.getString(com.nearme.wallet.bank.R.string.had_real_name);
        BankScreens.waitFor(() -> BankScreens.texts(settings).contains(done));
        // Checked only after the wait above has finished, so the screen has already had the user's
        // state when the prompt's absence is tested.
        assertFalse(BankScreens.texts(settings).contains(settings.getString(com.nearme.wallet.bank.R.string.goto_real_name)));
    }
}
