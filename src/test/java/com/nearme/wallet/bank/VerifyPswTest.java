/*
 * Checks the password-only verify page, opened by route with stage payment_psw_verify, against the
 * backend's pay password. Six wrong digits leave the page open, with the server's message and the
 * error hint on screen. The right digits finish the page with result code 300.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.nearme.wallet.bank.verifypsw.VerifyPswActivity;
import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.ui.PassWordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class VerifyPswTest {

    /**
     * Digits are appended one at a time, as a keypad would enter them. No submit is pressed, so
     * the page itself must start the check once the digits are in.
     */
    private static void type(Activity page, String digits) {
        EditText field = ((PassWordEditText) page.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void payPasswordIsCheckedByTheServer() {
        BankScreens.signIn("pin-user");
        BankApi.setPayPassword("246810");
        Bundle extras = new Bundle();
        extras.putString("stage", "payment_psw_verify");
        Activity page = BankScreens.open("/bank/pswOnly", extras);
        assertEquals(VerifyPswActivity.class, page.getClass());

        type(page, "111111");
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("wrong pay password"));
        assertFalse(page.isFinishing());
        OnScreen.assertWithinScreen(page.findViewById(R.id.tvPsdErrorHint));

        type(page, "246810");
        BankScreens.waitFor(page::isFinishing);
        assertEquals(300, shadowOf(page).getResultCode());
    }
}
