package com.nearme.wallet.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class BankCardRemovalTest {

    @Test
    public void confirmedDeleteUnbindsTheCardAndClosesItsPage() {
        BankApi.reset();
        BankScreens.signIn("removal-user");
        BankApi.bindBalanceCard("Gone Bank", "6222020012349999", "DEBIT");
        String card = BankApi.balanceCards().get(0).getVirtualCardNo();
        Intent open = new Intent().putExtra("virtualCardNo", card).putExtra("type", 0);
        Activity detail = Robolectric.buildActivity(BankCardDetailActivity.class, open).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(detail).contains("Gone Bank"));
        detail.findViewById(R.id.btn_delete_card).performClick();
        // the confirmation (other screens' popups from earlier tests may be shown too)
        com.heytap.nearx.uikit.widget.dialog.AlertDialog confirm = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof com.heytap.nearx.uikit.widget.dialog.AlertDialog && shown.isShowing()
                    && ((com.heytap.nearx.uikit.widget.dialog.AlertDialog) shown).getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                confirm = (com.heytap.nearx.uikit.widget.dialog.AlertDialog) shown;
            }
        }
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        BankScreens.waitFor(detail::isFinishing);
        assertTrue(BankApi.balanceCards().isEmpty());
    }
}
