package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusCityListActivityTest {

    @Test
    public void cardChoiceListsTheCardsOnSale() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        BusCityListActivity activity = Robolectric.buildActivity(BusCityListActivity.class).setup().get();

        String count = activity.getString(com.nearme.wallet.R.string.all_bus_count, "3");
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(activity).contains(count), 30);
        List<String> texts = NfcTestSupport.texts(activity);
        assertTrue(texts.toString(), texts.contains("Shenzhen Tong"));
    }
}
