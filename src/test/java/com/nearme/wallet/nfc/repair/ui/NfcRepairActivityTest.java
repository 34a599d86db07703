/*
 * Checks that the repair screen restores a card left unselectable after a lock. Setup issues an
 * SZT card, sends a command to the issuer domain built with the aid's byte length, and records the
 * lock at the backend; a click on the screen's button must make the applet selectable again within
 * 30 seconds.
 */
package com.nearme.wallet.nfc.repair.ui;

import com.nearme.wallet.R;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NfcRepairActivityTest {

    @Test
    public void repairUnlocksTheCardTheServiceLocked() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("SZT", 0);
        SecureElementDevice se = SecureElementDevice.get();
        byte[] aid = SecureElementDevice.hex(product.aid);
        // the service locks the card on the phone
        se.transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                SecureElementDevice.hex("80F04083" + String.format("%02X", aid.length) + product.aid));
        NfcApi.locked(product.aid);
        // Precondition: the locked applet selects as null, so the later non-null select shows the
        // repair undid the lock.
        assertNull(se.select(aid));

        NfcRepairActivity repair = Robolectric.buildActivity(NfcRepairActivity.class).setup().get();
        repair.findViewById(R.id.button).performClick();

        // Polled because the repair runs after the click returns; the test fails if the applet
        // stays unselectable for 30 seconds.
        NfcTestSupport.waitFor(() -> se.select(aid) != null, 30);
    }
}
