/*
 * Issues two cards with balances 1250 and 300, opens the my-cards page, and polls the local card
 * table until both rows carry those balances. It then checks the first card's status is SUC and
 * that the tv_fqa view lies within a 360x640dp screen.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.NfcApi;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusIndexActivityTest {

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void myCardsListsTheIssuedCardsWithTheBalancesReadFromTheSecureElement() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("BJT", 1250);
        NfcApi.Product second = NfcTestSupport.issuedCard("LNT", 300);

        BusIndexActivity page = Robolectric.buildActivity(BusIndexActivity.class).setup().get();

        // Polled rather than asserted once, since the rows may be absent or not yet updated at
        // first; the null checks come before getBalance so a missing row just retries.
        NfcTestSupport.waitFor(() -> {
            NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(product.aid);
            NfcCardDetail other = BusNfcDbHelper.queryNfcCardDetail(second.aid);
            return detail != null && detail.getBalance() == 1250 && other != null && other.getBalance() == 300;
        }, 30);
        assertEquals("SUC", BusNfcDbHelper.queryNfcCardDetail(product.aid).getStatus());
        assertWithinScreen(page.findViewById(com.nearme.bus.R.id.tv_fqa));
    }
}
