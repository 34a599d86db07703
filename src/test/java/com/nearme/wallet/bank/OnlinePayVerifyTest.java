/*
 * Checks the payment password panel and the verify panels by listening on the default EventBus for
 * OnlinePayVerifyPswResultEvent. The test instance registers itself as subscriber, so every event
 * posted while it is registered lands in results, and it unregisters afterwards. The first test
 * opens the password-only route with an order number and types the password until the backend
 * records a new verify call. It then expects an event with operate "1" that carries the order
 * number and a 64-character signed value. The other tests rebuild a page that holds the biometric
 * panel, and call finishVerify on the auth container and expect operate "2".
 */
package com.nearme.wallet.bank;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import com.nearme.wallet.bank.verifypsw.OnlinePayVerifyPswResultEvent;
import com.nearme.wallet.bank.verifypsw.SingleInstanceVerifyPswActivity;
import com.nearme.wallet.ui.PassWordEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class OnlinePayVerifyTest {

    /**
     * JUnit makes a new instance for each test, so events collected in one test never appear in
     * another.
     */
    private final List<OnlinePayVerifyPswResultEvent> results = new ArrayList<>();

    /**
     * Delivered on the posting thread under EventBus's default thread mode, which is why results
     * can be read straight after a synchronous post.
     */
    @Subscribe
    public void onResult(OnlinePayVerifyPswResultEvent event) {
        results.add(event);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void passwordPanelGetsTheOrderSignedByTheServer() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        BankScreens.signIn("online-user");
        // The password the backend accepts; the digits typed below must match it.
        BankApi.setPayPassword("112233");
        // Registered before the panel opens so that no result posted during the flow is missed.
        EventBus.getDefault().register(this);
        Bundle extras = new Bundle();
        extras.putString("stage", "pay_psw_verify");
        extras.putString("orderNo", "ORDER-77");
        extras.putString("aid", "A0000003330101020003060000001001");
        Activity verify = BankScreens.open("/bank/pswOnly/single", extras);
        assertEquals(SingleInstanceVerifyPswActivity.class, verify.getClass());
        EditText[] pin = new EditText[1];
        BankScreens.waitFor(() -> verify.findViewById(com.nearme.wallet.R.id.pwetSetting) != null);
        // Advances the main looper by one second so that posted layout and animation work runs
        // before the on-screen checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // on a phone's screen: what to enter, the password's box and Forgot password?
        for (int id : new int[] {com.nearme.wallet.R.id.tvDescription, com.nearme.wallet.R.id.view_passwd, com.nearme.wallet.R.id.tv_forget_psw}) {
            assertWithinScreen(verify.findViewById(id));
        }
        pin[0] = ((PassWordEditText) verify.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        // The panel takes the password once its presenter has attached (after its opening animation, later on a
        // busy machine): a password typed before is not sent, and the user types it again.
        int checks = standin.backend.Backend.get().calls("/api/pin/v1/verify").size();
        for (int attempt = 0; attempt < 4; attempt++) {
            // Clears the box so that a retry does not append to the six digits from an earlier
            // attempt.
            pin[0].setText("");
            // Appends one digit at a time, so each digit arrives as its own text change, as
            // keypresses would.
            for (char c : "112233".toCharArray()) {
                pin[0].append(String.valueOf(c));
            }
            long end = System.currentTimeMillis() + 4000;
            // Waits up to four seconds of wall time per attempt, idling the looper so the panel
            // can send the check.
            while (System.currentTimeMillis() < end && standin.backend.Backend.get().calls("/api/pin/v1/verify").size() == checks) {
                BankScreens.idle();
            }
            if (standin.backend.Backend.get().calls("/api/pin/v1/verify").size() > checks) {
                break;
            }
        }
        // Only the event with operate "1" carries the signed order; other events may arrive before
        // it.
        BankScreens.waitFor(() -> results.stream().anyMatch(e -> "1".equals(e.operate)));
        OnlinePayVerifyPswResultEvent signed = results.stream().filter(e -> "1".equals(e.operate)).findFirst().get();
        assertEquals("ORDER-77", signed.orderNumber);
        // The signed value must be 64 characters long.
        assertEquals(64, signed.signedData.length());
        // The panel finishes itself once it has posted the signed result.
        assertTrue(verify.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    /** The biometric pay panel is rebuilt when the system recreates its page (a rotation). */
    @Test
    public void biometricPanelComesBackAfterThePageIsRecreated() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> page =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        page.get().getSupportFragmentManager().beginTransaction()
                .add(new com.nearme.wallet.pay.VerifyBiometricPanelFragment(new com.nearme.wallet.nfc.ui.VerifyCallbackImpl() {
                }), "panel").commitNow();
        // recreate destroys and rebuilds the activity; the fragment found afterwards is one the
        // fragment manager restored under its tag, not the instance built above.
        page.recreate();
        assertTrue(page.get().getSupportFragmentManager().findFragmentByTag("panel") instanceof com.nearme.wallet.pay.VerifyBiometricPanelFragment);
    }

    /** The verify sheet's container ends a verification: it posts the end and returns. */
    @Test
    public void authContainerFinishingAVerificationPostsItsOutcome() {
        EventBus.getDefault().register(this);
        try {
            // The fragment is never attached to a page; finishVerify is called on it directly.
            new com.nearme.wallet.pay.AuthContainerFragment().finishVerify();
        } finally {
            // Unregisters in finally, so a throwing finishVerify still leaves the default bus
            // without this subscriber.
            EventBus.getDefault().unregister(this);
        }
        // The first event posted while this test was registered must end the verification with
        // operate "2".
        assertEquals("2", results.get(0).operate);
    }
}
