package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nearme.wallet.bank.fingerpay.FingerTestActivity;
import com.nearme.wallet.bank.payment.OpenSoterFingerPrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoterFingerPrintTest {

    @Test
    public void openingFingerPayWithoutSoterSaysItCannotVerify() {
        BankScreens.consent();
        FingerTestActivity debug = Robolectric.buildActivity(FingerTestActivity.class, new Intent()).setup().get();
        debug.openBiometric(null);
        Activity open = BankScreens.startNext();
        assertEquals(OpenSoterFingerPrintActivity.class, open.getClass());
        assertEquals("1", ((OpenSoterFingerPrintActivity) open).token);
        String cannot = open.getString(R.string.can_not_verify_finger_print);
        BankScreens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && BankScreens.texts(d.getWindow().getDecorView()).contains(cannot);
        });
    }
}
