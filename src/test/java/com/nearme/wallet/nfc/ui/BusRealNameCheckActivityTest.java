/*
 * Drives the transit real-name check with Robolectric. The check screen takes a name, an ID number
 * and a mobile number, and its next menu item starts the SMS verification screen. On that screen
 * the test enters a wrong code first and then the texted one. The backend's realName record for
 * the card's cplc is the shared state the test asserts on. It stays null after the wrong code and
 * holds the typed name after the right one, and by then both screens are finishing.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nearme.wallet.R;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusRealNameCheckActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void nameIdAndMobileAreVerifiedWithTheTextedCode() throws InterruptedException {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        String cplc = SecureElementDevice.get().cplc();
        // The cplc extra ties the check to this phone's secure element, and the same cplc is later
        // the key for looking up NfcApi.realName.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BusRealNameCheckActivity.class).putExtra("cplc", cplc);
        BusRealNameCheckActivity check = Robolectric.buildActivity(BusRealNameCheckActivity.class, start).setup().get();
        ((EditText) check.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) check.findViewById(R.id.et_id_card_no)).setText("11010519491231002X");
        ((EditText) check.findViewById(R.id.et_bank_phoneNum)).setText("13812345678");
        OnScreen.assertWithinScreen(check.findViewById(R.id.action_next));
        shadowOf(check).clickMenuItem(R.id.action_next);

        // Robolectric does not launch started activities itself, so the test takes the next intent
        // from the check screen's shadow and builds that screen here.
        Intent next = shadowOf(check).getNextStartedActivity();
        BusPhoneVerifyCodeActivity verify = Robolectric.buildActivity(BusPhoneVerifyCodeActivity.class, next).setup().get();
        // Waits, within a bound of 20, until the backend holds a code for the mobile. Reading it
        // earlier gives null, and texted.equals below would then throw.
        NfcTestSupport.waitFor(() -> NfcApi.sms("13812345678") != null, 20);
        ((CheckBox) verify.findViewById(R.id.checkBox)).setChecked(true);
        // a mistyped code: the server's answer is shown and nothing is verified
        String texted = NfcApi.sms("13812345678");
        ((EditText) verify.findViewById(R.id.cetVerifyCode)).setText(texted.equals("123456") ? "654321" : "123456");
        verify.findViewById(R.id.btnConfirm).performClick();
        NfcTestSupport.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .contains("wrong verification code"), 20);
        assertEquals(null, NfcApi.realName(cplc));

        ((EditText) verify.findViewById(R.id.cetVerifyCode)).setText(texted);
        Thread.sleep(1100); // the confirm button takes one press a second
        verify.findViewById(R.id.btnConfirm).performClick();

        NfcTestSupport.waitFor(() -> NfcApi.realName(cplc) != null && verify.isFinishing(), 20);
        assertEquals("Li Lei", NfcApi.realName(cplc).getString("name"));
        // The check screen also finishes once verification succeeds, so the form does not stay
        // beneath the result.
        assertTrue(check.isFinishing());
    }
}
