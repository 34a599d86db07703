/*
 * Checks the move-out flow. With an LNT card issued holding 800, the move-out page is started with
 * commandType 6 and the card's order number, and the test waits until the backend card record
 * turns SHIFT_OUT. The applet must then be gone from the secure element while the backend record
 * still holds the 800 balance.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BusMoveOutActivityTest {

    @Test
    public void movingOutDeletesTheCardFromTheSecureElementKeepingItsBalanceOnTheServer() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 800);
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Card card = NfcApi.card(se.cplc(), product);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusMoveOutActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 6)
                .putExtra("mobile", "13800000000").putExtra("orderNO", card.orderNo);
        Robolectric.buildActivity(BusMoveOutActivity.class, intent).setup();

        // Polled for up to 30 seconds, since the status changes only after the page finishes its
        // work with the backend and the chip.
        NfcTestSupport.waitFor(() -> "SHIFT_OUT".equals(card.status), 30);
        assertFalse(se.applets().contains(product.aid));
        // card is the same record waited on above, so this reads the balance as the backend left
        // it after the move.
        assertEquals(800, card.balance);
    }
}
