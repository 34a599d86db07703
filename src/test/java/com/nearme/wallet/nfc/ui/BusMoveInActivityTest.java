package com.nearme.wallet.nfc.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusMoveInActivityTest {

    @Test
    public void aMovedOutCardComesBackWithItsBalanceUnlessThePhoneHoldsTooManyCards() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 800);
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Card card = NfcApi.card(se.cplc(), product);
        Robolectric.buildActivity(BusMoveOutActivity.class, intent(product, card, 6, 0)).setup();
        NfcTestSupport.waitFor(() -> "SHIFT_OUT".equals(card.status), 30);
        assertFalse(se.applets().contains(product.aid));

        // the phone already holds the most cards it may: the screen says so and moves nothing in
        BusMoveInActivity full = Robolectric.buildActivity(BusMoveInActivity.class, intent(product, card, 5, 5)).setup().get();
        String limit = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.cards_list_limit_title);
        ((AlertDialog) showing(limit, true)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(full::isFinishing, 10);
        assertEquals("SHIFT_OUT", card.status);

        // one card on the phone: the move in (type 5) asks for the agreement; agreed, it orders the move and
        // brings the card and its balance back
        Robolectric.buildActivity(BusMoveInActivity.class, intent(product, card, 5, 1)).setup();
        String agreementTitle = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.migrate_agreement_title);
        ((AlertDialog) showing(agreementTitle, true)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(() -> "SUC".equals(card.status), 30);
        assertTrue(se.applets().contains(product.aid));
        assertEquals(800, se.balance(product.aid));
    }

    @Test
    public void theAccountsOtherPhoneIsListedWithTheCardsItHolds() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        String cplc = SecureElementDevice.get().cplc();
        String other = cplc.substring(0, cplc.length() - 4) + "0A0B";
        NfcApi.phoneOf(com.nearme.wallet.account.AccountManager.getInstance().getAuthToken(), other, "OPPO Reno");
        for (String appCode : new String[]{"SZT", "LNT"}) {
            NfcApi.card(other, NfcApi.product(appCode)).status = "SUC";
        }

        BusChangeCardActivity list = Robolectric.buildActivity(BusChangeCardActivity.class).setup().get();
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(list).containsAll(java.util.List.of("Shenzhen Tong", "Lingnan Pass")), 30);
        assertTrue(list.findViewById(com.nearme.bus.R.id.mChangeCardTV).isShown());
    }

    /** The dialog on screen that shows the text. */
    private static Dialog showing(String text, boolean alert) {
        Dialog[] found = new Dialog[1];
        NfcTestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && (!alert || dialog instanceof AlertDialog)
                        && NfcTestSupport.texts(dialog).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 30);
        return found[0];
    }

    private static Intent intent(NfcApi.Product product, NfcApi.Card card, int commandType, int cardsOnPhone) {
        return new Intent(RuntimeEnvironment.getApplication(), commandType == 6 ? BusMoveOutActivity.class : BusMoveInActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", commandType)
                .putExtra("mobile", "13800000000").putExtra("orderNO", card.orderNo)
                .putExtra("MIGRATE_AMOUNT", cardsOnPhone);
    }
}
