package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.nearme.wallet.bank.balance.activity.ChargeSuccessActivity;
import com.nearme.wallet.bank.balance.activity.WalletChargeActivity;
import com.nearme.wallet.bank.balance.view.BalanceEditText;
import com.nearme.wallet.bank.balance.view.ClickSpanView;
import com.nearme.wallet.ui.PassWordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Test
    public void topUpFromTheBoundCardAddsTheMoneyAfterThePayPassword() {
        BankApi.reset();
        BankScreens.signIn("topup-user");
        BankApi.openBalanceAccount(1000);
        BankApi.bindBalanceCard("In Bank", "6222020012340002", "DEBIT");
        BankApi.bindBalanceCard("Other Bank", "6222020012340019", "DEBIT");
        BankApi.setPayPassword("975310");
        Intent launch = new Intent().putExtra("currency", "156").putExtra("amount", "1000");
        Activity page = Robolectric.buildActivity(WalletChargeActivity.class, launch).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("In Bank"));
        // The card picker marks the page's card as chosen; choosing the other one makes the top-up pay from it, and
        // tapping the chosen row again just closes the picker.
        for (int pick = 0; pick < 2; pick++) {
            page.findViewById(R.id.li_select_card).performClick();
            Dialog[] picker = new Dialog[1];
            BankScreens.waitFor(() -> (picker[0] = BankScreens.shownDialogWith(R.id.lv_list)) != null);
            ViewGroup rows = picker[0].findViewById(R.id.lv_list);
            View other = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                boolean isOther = BankScreens.texts(row).contains("Other Bank");
                other = isOther ? row : other;
                assertEquals(isOther == (pick == 1) ? 2 : 1, ((ViewFlipper) row.findViewById(R.id.iv_card_selected)).getDisplayedChild());
            }
            other.performClick();
            BankScreens.waitFor(() -> !picker[0].isShowing());
        }
        assertTrue(BankScreens.texts(page).contains("Other Bank"));
        // A zero amount: the page asks for a real one.
        ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView.setText("0.00");
        // The page checks amounts once it has the account's limits (their answer may still be on its way; a toast of
        // an earlier screen may still come).
        String caution = page.getString(R.string.balance_charge_caution);
        for (int i = 0; i < 10 && !caution.equals(ShadowToast.getTextOfLatestToast()); i++) {
            page.findViewById(R.id.btn_charge).performClick();
            BankScreens.idle();
            if (!caution.equals(ShadowToast.getTextOfLatestToast())) {
                sleep(1100); // the button takes one press a second
            }
        }
        assertEquals(caution, ShadowToast.getTextOfLatestToast());
        ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView.setText("20.00");
        sleep(1100); // the button takes one press a second
        page.findViewById(R.id.btn_charge).performClick();
        Dialog[] verify = new Dialog[1];
        BankScreens.waitFor(() -> (verify[0] = BankScreens.shownDialogWith(R.id.et_input)) != null);
        EditText pin = ((PassWordEditText) verify[0].findViewById(R.id.et_input)).getEditText();
        for (char c : "975310".toCharArray()) {
            pin.append(String.valueOf(c));
        }
        Activity done = BankScreens.startNext();
        assertEquals(ChargeSuccessActivity.class, done.getClass());
        assertEquals(Long.valueOf(3000), BankApi.balance());
        assertTrue(BankScreens.texts(done).contains("Other Bank" + done.getString(R.string.balance_type_debit) + "(0019)"));
    }

    /** The limit line with its link, made in code rather than from the page's layout, shows both and takes taps. */
    @Test
    public void limitLineMadeInCodeShowsItsLink() {
        ClickSpanView intro = new ClickSpanView(RuntimeEnvironment.getApplication());
        intro.appendClickableText("Top-up limit 500.00, ", "raise it", false);
        assertEquals("Top-up limit 500.00, raise it", intro.getText().toString());
        assertTrue(intro.getMovementMethod() != null);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
