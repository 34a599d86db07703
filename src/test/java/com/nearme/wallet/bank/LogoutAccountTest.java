/*
 * Walks the balance-account cancellation flow. With 1250 in the account, the cancellation page
 * shows a withdraw-first message. With 0, it hides the reason block, and its next button hands
 * over to the pay-password page at stage 7 with the living-check route as the next page. The right
 * password leads to the living page and then the face SDK's loading page; both finish with no
 * toast and no further page, and the balance stays 0. Every controller is torn down at the end.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wallet.bank.balance.activity.LogoutAcountActivity;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class LogoutAccountTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void moneyLeftBlocksCancellationAndAnEmptyAccountGoesOnToThePasswordAndTheRefusedFaceStep() {
        BankApi.reset();
        BankScreens.signIn("cancel-user");
        // The balance is given in hundredths, so 1250 appears as 12.50 in the message awaited
        // below.
        BankApi.openBalanceAccount(1250);
        ActivityController<LogoutAcountActivity> first = Robolectric.buildActivity(LogoutAcountActivity.class, new Intent()).setup();
        Activity blocked = first.get();
        BankScreens.waitFor(() -> BankScreens.texts(blocked).contains("Withdraw the 12.50 left first"));

        BankApi.openBalanceAccount(0);
        ActivityController<LogoutAcountActivity> second = Robolectric.buildActivity(LogoutAcountActivity.class, new Intent()).setup();
        Activity free = second.get();
        // The page fills in only after the balance answer arrives, so the test waits for the
        // reason block to hide instead of checking right after setup.
        BankScreens.waitFor(() -> free.findViewById(R.id.rela_logout_reason).getVisibility() == android.view.View.GONE);
        // The test's qualifiers give a 360 by 640 dp screen, so this checks that the can-cancel
        // block fits on a phone-sized screen.
        OnScreen.assertWithinScreen(free.findViewById(R.id.rela_can_logout));
        free.findViewById(R.id.btn_next).performClick();
        Intent verify = BankScreens.nextIntent();
        assertEquals(WalletPaySettingActivity.class.getName(), verify.getComponent().getClassName());
        // A missing stage extra would read as the default 0 and fail this check.
        assertEquals(7, verify.getIntExtra("stage", 0));
        assertEquals("/bank/pro_living", verify.getStringExtra("nextPageUrl"));
        assertTrue(free.isFinishing());

        // The right pay password opens the face step; the face SDK's licence server refuses it, so the face screen
        // closes as cancelled, with no message, and the cancellation is never sent: the account stays open.
        BankApi.setPayPassword("246800");
        // The password page is built from the exact intent the cancellation page sent, so it
        // receives the stage and the next page URL checked above.
        ActivityController<WalletPaySettingActivity> password = Robolectric.buildActivity(WalletPaySettingActivity.class, verify).setup();
        android.widget.EditText digits = ((com.nearme.wallet.ui.PassWordEditText) password.get().findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        // Digits are appended one at a time, as typing would add them, rather than set as one
        // string.
        for (char c : "246800".toCharArray()) {
            digits.append(String.valueOf(c));
        }
        Intent face = BankScreens.nextIntent();
        assertEquals(com.nearme.wallet.bank.balance.activity.ProLivingActivity.class.getName(), face.getComponent().getClassName());
        ActivityController<com.nearme.wallet.bank.balance.activity.ProLivingActivity> living =
                Robolectric.buildActivity(com.nearme.wallet.bank.balance.activity.ProLivingActivity.class, face).setup();
        Intent sdk = BankScreens.nextIntent();
        assertEquals(com.nearme.living.megvii.LoadingActivity.class.getName(), sdk.getComponent().getClassName());
        org.robolectric.shadows.ShadowToast.reset();
        ActivityController<com.nearme.living.megvii.LoadingActivity> loading = Robolectric.buildActivity(com.nearme.living.megvii.LoadingActivity.class, sdk).setup();
        // Both the SDK's loading page and the living page must finish after the refusal.
        BankScreens.waitFor(() -> loading.get().isFinishing() && living.get().isFinishing());
        BankScreens.idle();
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No page is started after the refusal, so the cancellation step is never reached.
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Long.valueOf(0), BankApi.balance());
        // both screens end with the test (a later answer would reach them in another test's app)
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        password.pause().stop().destroy();
        living.pause().stop().destroy();
        loading.pause().stop().destroy();
    }
}
