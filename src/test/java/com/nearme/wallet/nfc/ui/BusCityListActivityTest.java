package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class BusCityListActivityTest {

    @Test
    public void cardChoiceListsTheCardsOnSale() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        // a phone holding none of the cards (earlier tests in this JVM may have issued them)
        for (String appCode : new String[]{"SZT", "BJT", "LNT"}) {
            com.nearme.wallet.bus.BusTestSupport.removeCard(standin.backend.NfcApi.product(appCode));
        }
        BusCityListActivity activity = Robolectric.buildActivity(BusCityListActivity.class).setup().get();

        // the list's first rows: a card on sale, whichever of them this phone already holds
        NfcTestSupport.waitFor(() -> {
            List<String> texts = NfcTestSupport.texts(activity);
            return texts.contains("Shenzhen Tong") || texts.contains("Beijing Transit") || texts.contains("Lingnan Pass");
        }, 30);
    }
}
