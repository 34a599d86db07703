/*
 * Drives the bus card detail page in two cases on a 360x640dp screen. With a BJT card issued
 * holding 1250, the page is opened by appCode and must show the product name and "12.50", with the
 * menu, name and top-up views laid out within the screen. Started with no appCode, the page must
 * finish during setup and show the parameter-error toast.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.NfcApi;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusDetailActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCardDetailShowsTheIssuedCardAndItsBalance() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        // 1250 is in hundredths, so the page shows it as "12.50", the text waited for below.
        NfcApi.Product product = NfcTestSupport.issuedCard("BJT", 1250);

        // my cards → the card (BusNavigator.openCard)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class).putExtra("appCode", product.appCode);
        BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class, intent).setup().get();
        // Polled, as the name and balance appear only after the page loads the card; the wait
        // gives up after 30 seconds.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(detail).contains(product.name)
                && NfcTestSupport.texts(detail).contains("12.50"), 30);
        // on a phone's screen: the card's menu, its name and Top up
        for (int id : new int[] {com.nearme.bus.R.id.cardDetailMenu, com.nearme.bus.R.id.card_name, com.nearme.bus.R.id.recharge}) {
            assertWithinScreen(detail.findViewById(id));
        }

        // opened without a card: the page's parameter error, and it closes
        BusDetailActivity none = Robolectric.buildActivity(BusDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class)).setup().get();
        // isFinishing is already true right after setup, so the missing appCode is rejected while
        // the page is created.
        assertTrue(none.isFinishing());
        String paramError = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.param_error);
        // (the first page's own later toasts may come after it)
        NfcTestSupport.waitFor(() -> ShadowToast.showedToast(paramError), 10);
    }
}
