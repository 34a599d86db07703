package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.NfcApi;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusIndexActivityTest {

    @Test
    public void myCardsListsTheIssuedCardsWithTheBalancesReadFromTheSecureElement() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("BJT", 1250);
        NfcApi.Product second = NfcTestSupport.issuedCard("LNT", 300);

        Robolectric.buildActivity(BusIndexActivity.class).setup();

        NfcTestSupport.waitFor(() -> {
            NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(product.aid);
            NfcCardDetail other = BusNfcDbHelper.queryNfcCardDetail(second.aid);
            return detail != null && detail.getBalance() == 1250 && other != null && other.getBalance() == 300;
        }, 30);
        assertEquals("SUC", BusNfcDbHelper.queryNfcCardDetail(product.aid).getStatus());
    }
}
