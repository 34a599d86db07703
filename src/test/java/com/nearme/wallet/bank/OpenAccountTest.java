/*
 * Walks balance-account opening from the card-BIN check through the four-element page, the SMS
 * code page and two pay-password pages. The backend is given one card range and two professions. A
 * short card number gets the server's refusal toast; a full one starts the four-element page with
 * the card number and the server's BIN answer. There, the fields are filled by their labels, a
 * profession is chosen on a grouped list page, and the agreement is ticked. A short ID number gets
 * the page's own toast, while a valid one triggers the texted code, which the test reads back from
 * the backend and enters. The result page follows, and the balance reads 0.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.wallet.bank.openaccount.BankAccountOpenResultActivity;
import com.nearme.wallet.bank.openaccount.BankCardInfoCheckActivity;
import com.nearme.wallet.bank.openaccount.SecondLevelListActivity;
import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    /**
     * Opening a balance account: a too-short card number is refused with the server's message; a card of a known
     * range leads to the four-element page, where name, ID number, phone and profession are typed/chosen and a
     * too-short ID number gets the page's own message. A valid one passes the server's four-element check; the code
     * texted to the phone and a new pay password open the account.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void typedCardIsCheckedByItsRangeBeforeTheFourElementPage() {
        BankScreens.signIn("open-user");
        BankApi.reset();
        // Card numbers starting with 621700 fall in this range, and both numbers typed below start
        // with it.
        BankApi.issueBin("621700", "Range Bank", "DEBIT");
        BankApi.offerProfession("Office", "P01", "Clerk");
        BankApi.offerProfession("Office", "P02", "Engineer");
        Bundle extras = new Bundle();
        extras.putString("stage", "1");
        Activity check = BankScreens.open("/bank/opencheck", extras);
        EditText cardNumber = check.findViewById(R.id.etCardBin);
        // Eleven digits: the number is inside the range but incomplete, so the server answers with
        // its refusal message.
        cardNumber.setText("62170000123");
        check.findViewById(R.id.btn_next_step).performClick();
        BankScreens.waitFor(() -> "card not supported".equals(ShadowToast.getTextOfLatestToast()));

        cardNumber.setText("6217000012345678");
        sleep(600); // the button takes one press in 500 ms
        check.findViewById(R.id.btn_next_step).performClick();
        Intent next = BankScreens.nextIntent();
        assertEquals(BankCardInfoCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6217000012345678", next.getStringExtra("cardNum"));
        // The server's BIN answer, with the bank name, is handed to the next page inside the
        // intent.
        CGBCardBinCheckRspVO bin = next.getParcelableExtra("cardBinCheckRsp");
        assertEquals("Range Bank", bin.getBankName());

        // The four-element page: name, ID number (too short: 14 characters), phone; profession from the server's list.
        Activity info = Robolectric.buildActivity(BankCardInfoCheckActivity.class, next).setup().get();
        // Lets the rows lay out so that field can find them by their labels.
        BankScreens.idle();
        field(info, R.string.open_account_name).setText("Li Lei");
        // Fourteen characters, against the eighteen of the valid number used below, so the page
        // itself refuses it.
        field(info, R.string.id_card_num).setText("11010119900307");
        field(info, R.string.phone_num).setText("13912345678");
        info.findViewById(R.id.llJob).performClick();
        Activity jobs = BankScreens.startNext();
        assertEquals(SecondLevelListActivity.class, jobs.getClass());
        ExpandableListView list = jobs.findViewById(R.id.elv_second_level_list);
        BankScreens.waitFor(() -> list.getExpandableListAdapter() != null);
        int office = 0; // the server's other groups come before it
        // Steps through group indexes until it reaches the group named Office.
        while (!"Office".equals(((com.nearme.wallet.st.domain.rsp.ProfessionGroup) list.getExpandableListAdapter().getGroup(office)).getName())) {
            office++;
        }
        list.expandGroup(office);
        BankScreens.idle();
        // the group's children: Clerk, Engineer
        assertTrue(list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(office, 1)), 0));
        BankScreens.idle();
        // Choosing a profession closes the list page, and the chosen name then shows on the
        // four-element page.
        assertTrue(jobs.isFinishing());
        BankScreens.waitFor(() -> BankScreens.texts(info).contains("Engineer"));
        View agree = info.findViewById(R.id.ivAgree);
        // Ticking the agreement is what enables the next button checked below.
        agree.performClick();
        View nextStep = info.findViewById(R.id.btn_next_step);
        assertTrue(nextStep.isEnabled());
        // Cleared so the awaited toast is the one this click produces, not the earlier refusal.
        ShadowToast.reset();
        nextStep.performClick();
        BankScreens.waitFor(() -> info.getString(R.string.please_enter_id_card_num).equals(ShadowToast.getTextOfLatestToast()));

        // Only the ID number is corrected; the other fields and the chosen profession keep their
        // values.
        field(info, R.string.id_card_num).setText("110105199003071239");
        nextStep.performClick();
        Activity sms = BankScreens.startNext();
        // The code arrives after a while, so the test waits until the backend holds one for this
        // phone.
        BankScreens.waitFor(() -> BankApi.sms("13912345678") != null);
        ((EditText) sms.findViewById(R.id.cetVerifyCode)).setText(BankApi.sms("13912345678"));
        sms.findViewById(R.id.btn_next_step).performClick();
        // Each pass takes the next password page and sets the same six digits, the first time to
        // set the password and the second to confirm it.
        for (int stage = 1; stage <= 2; stage++) { // the new password, then again
            Activity setting = BankScreens.startNext();
            OnScreen.assertWithinScreen(setting.findViewById(R.id.tvSettingTitle));
            EditText pin = ((com.nearme.wallet.ui.PassWordEditText) setting.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
            pin.setText("135792");
        }
        // After the second password page, the next page started is the open result.
        assertEquals(BankAccountOpenResultActivity.class.getName(), BankScreens.nextIntent().getComponent().getClassName());
        assertEquals(Long.valueOf(0), BankApi.balance());
    }

    /**
     * Waits real wall-clock time, which the button's once-per-500-ms limit needs to pass; an
     * interruption fails the test.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The input of the four-element row whose name is the string. */
    private static EditText field(Activity page, int name) {
        // Compares each laid-out row's title exactly with the label and returns that row's input.
        // If no row matches, it fails and lists the page's texts.
        String label = page.getString(name);
        RecyclerView rows = page.findViewById(R.id.rvCheckCardInfo);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.tvName);
            if (title != null && label.contentEquals(title.getText())) {
                return row.findViewById(R.id.cetInf);
            }
        }
        throw new AssertionError("no row " + label + " in " + BankScreens.texts(page));
    }
}
