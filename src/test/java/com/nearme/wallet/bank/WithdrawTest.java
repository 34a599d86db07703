/*
 * Drives the withdrawal screen against the backend's balance account and bound debit card. The
 * first test moves to an amount over the balance, then a valid one, enters the pay password in the
 * verification dialog, and checks the success screen and the remaining balance. The second test
 * uses the intro's "withdraw all" link to fill in the full balance. Each test resets the backend
 * and signs in its own user, so the balance it checks is its own.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.wallet.bank.balance.activity.WalletWithdrawActivity;
import com.nearme.wallet.bank.balance.activity.WithDrawSuccessActivity;
import com.nearme.wallet.bank.balance.view.BalanceEditText;
import com.nearme.wallet.ui.PassWordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void withdrawalToTheBoundCardTakesTheMoneyAfterThePayPassword() {
        // Clears accounts, cards and passwords left by earlier tests, so the balance read at the
        // end comes only from this test.
        BankApi.reset();
        BankScreens.signIn("withdraw-user");
        BankApi.openBalanceAccount(20000);
        BankApi.bindBalanceCard("Out Bank", "6222020012340001", "DEBIT");
        BankApi.setPayPassword("135790");
        // The launch extras match the account, with amount "20000" and currency "156", and
        // isFromBalance marks the withdrawal as coming from the balance.
        Intent launch = new Intent().putExtra("currency", "156").putExtra("amount", "20000").putExtra("isFromBalance", true);
        Activity page = Robolectric.buildActivity(WalletWithdrawActivity.class, launch).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("Out Bank"));
        // More than the 200.00 in the account: the amount field says so and the button stays off.
        ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView.setText("300.00");
        // The refusal arrives as a toast, so the test waits for the latest toast to equal the
        // resource text.
        BankScreens.waitFor(() -> page.getString(R.string.balance_withdraw_more).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.btn_withdraw).isEnabled());
        ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView.setText("50.00");
        page.findViewById(R.id.btn_withdraw).performClick();
        // A lambda can't assign a local variable, so a one-element array carries the dialog found
        // inside the wait out to the code below.
        Dialog[] verify = new Dialog[1];
        BankScreens.waitFor(() -> (verify[0] = BankScreens.shownDialogWith(R.id.et_input)) != null);
        EditText pin = ((PassWordEditText) verify[0].findViewById(R.id.et_input)).getEditText();
        // Digits are appended one at a time, as typing would enter them, so the field sees each
        // key and the password completes only on the sixth.
        for (char c : "135790".toCharArray()) {
            pin.append(String.valueOf(c));
        }
        // A completed, correct password leads the app to start its next screen, which is then
        // built from the intent it asked for.
        Activity done = BankScreens.startNext();
        assertEquals(WithDrawSuccessActivity.class, done.getClass());
        // 20000 in the account minus 50.00, that is 5000 cents, leaves 15000.
        assertEquals(Long.valueOf(15000), BankApi.balance());
    }

    /**
     * The balance 123456789 cents must come out with no rounding: 1234567 whole units and 89
     * cents.
     */
    @Test
    public void withdrawAllFillsInTheWholeBalanceToTheCent() {
        BankApi.reset();
        BankScreens.signIn("withdraw-all-user");
        BankApi.openBalanceAccount(123456789L);
        BankApi.bindBalanceCard("Out Bank", "6222020012340001", "DEBIT");
        Intent launch = new Intent().putExtra("currency", "156").putExtra("amount", "123456789").putExtra("isFromBalance", true);
        Activity page = Robolectric.buildActivity(WalletWithdrawActivity.class, launch).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("Out Bank"));
        // The first clickable span in the intro text is the "withdraw all" link; clicking it
        // copies the whole balance into the amount field.
        TextView intro = page.findViewById(R.id.tv_charge_intro);
        ((Spanned) intro.getText()).getSpans(0, intro.length(), ClickableSpan.class)[0].onClick(intro);
        assertEquals("1234567.89", ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView.getText().toString());
    }
}
