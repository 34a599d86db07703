/*
 * Deletes two kinds of card through BankCardDetailActivity. A balance card, opened by
 * virtualCardNo and type 0, must close its page and leave BankApi with no cards. A tap-to-pay card
 * enrolled for this phone's CPLC, opened by virtualRefId and qrTokenId, hands its removal to
 * another activity that must toast success. confirmDelete opens a detail page and presses the
 * confirm button of the dialog.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class BankCardRemovalTest {

    @Test
    public void confirmedDeleteRemovesTheCardAndClosesItsPage() {
        // Clears cards left by earlier tests, so get(0) is this card and the isEmpty check holds.
        BankApi.reset();
        BankScreens.signIn("removal-user");
        BankApi.bindBalanceCard("Gone Bank", "6222020012349999", "DEBIT");
        String card = BankApi.balanceCards().get(0).getVirtualCardNo();
        Activity detail = confirmDelete(new Intent().putExtra("virtualCardNo", card).putExtra("type", 0), "Gone Bank");
        assertTrue(BankScreens.texts(detail).contains("Limit: 50000 per payment, 100000 per day"));
        // The page finishes itself only once the delete has succeeded.
        BankScreens.waitFor(detail::isFinishing);
        assertTrue(BankApi.balanceCards().isEmpty());

        // A tap-to-pay card of the phone: its detail, then its removal through UnionPay's TSM.
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        // Registers the TSM package and grants READ_PHONE_STATE, both of which the tap-to-pay
        // removal needs.
        BankScreens.installTsmApp();
        PayCardInfo tap = BankApi.enrollNfcPayCard(BankScreens.phoneCplc(), "Tap Bank", "6225880012345678", "1", null);
        confirmDelete(new Intent().putExtra("virtualRefId", tap.getVirtualCardRefId()).putExtra("qrTokenId", tap.getQrTokenId()), "Tap Bank");
        // The detail page starts the removal activity, which startNext builds as the system would.
        Activity removal = BankScreens.startNext();
        BankScreens.waitFor(() -> removal.getString(R.string.nfc_remove_success_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the card's detail page, waits for the card's name and confirms its deletion. */
    private static Activity confirmDelete(Intent open, String name) {
        Activity detail = Robolectric.buildActivity(BankCardDetailActivity.class, open).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(detail).contains(name));
        detail.findViewById(R.id.btn_delete_card).performClick();
        // the confirmation (other screens' popups from earlier tests may be shown too)
        com.heytap.nearx.uikit.widget.dialog.AlertDialog confirm = null;
        // Keeps the last shown dialog that has a neutral button; if none matches, confirm stays
        // null and the click below fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof com.heytap.nearx.uikit.widget.dialog.AlertDialog && shown.isShowing()
                    && ((com.heytap.nearx.uikit.widget.dialog.AlertDialog) shown).getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                confirm = (com.heytap.nearx.uikit.widget.dialog.AlertDialog) shown;
            }
        }
        // In this dialog, the neutral button is the one that confirms the deletion.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        return detail;
    }
}
