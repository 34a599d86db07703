/*
 * Drives the card transaction record screens under Robolectric and checks the date helper those
 * screens use. The first test signs in, waits for the user id hash, installs the TSM app and seeds
 * three records: two under one card ref and one under another. It then opens the record list for
 * the first ref, checks which rows are shown and their order and money format, and taps one row to
 * reach its detail page. The second test runs parsing on a worker thread while the test thread
 * formats, so any state the two calls share would show up as a wrong date or an exception.
 * BankScreens supplies sign-in, polling and text gathering.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nearme.wallet.bank.payment.carddetail.NfcCardTransRecordActivity;
import com.nearme.wallet.bank.payment.carddetail.NfcCardTransRecordDetailActivity;
import com.nearme.wallet.utils.DateFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.unionpay.tsmservice.UPTsmAddon;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CardTransRecordTest {

    /** A card's taps UnionPay recorded show in its record list (not another card's); a row opens its detail. */
    @Test
    public void aCardsTransactionsListAndOpenTheirDetail() {
        BankScreens.signIn("trans-user");
        // (the records are kept under the user's id hash, which the sign-in's auth status answer brings)
        BankScreens.waitFor(() -> !com.nearme.wallet.account.AccountUtils.getUserIdHash().isEmpty());
        // The phone has UnionPay's TSM app, which the records page binds to.
        BankScreens.installTsmApp();
        // Two records carry the ref the page is opened with and one carries another ref, so the
        // list must filter by card and leave Other Card Cafe out.
        UPTsmAddon.recordTransaction("VR-TR-1", "Lemon Tea Shop", "18.50", "2026-12-10T08:30:00", "PURCHASE");
        UPTsmAddon.recordTransaction("VR-TR-2", "Other Card Cafe", "3.00", "2026-12-11T09:00:00", "PURCHASE");
        // Dated after the first record, so the newest-first check below expects Metro Kiosk above
        // Lemon Tea Shop.
        UPTsmAddon.recordTransaction("VR-TR-1", "Metro Kiosk", "6.00", "2026-12-12T18:05:00", "PURCHASE");

        // The extra selects whose records the page loads; it must equal the ref used by the seeded
        // records.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcCardTransRecordActivity.class)
                .putExtra("virtualCardRefId", "VR-TR-1");
        Activity records = Robolectric.buildActivity(NfcCardTransRecordActivity.class, intent).setup().get();
        // Records arrive after the page binds to the TSM app, so the test waits for both names
        // before asserting anything.
        BankScreens.waitFor(() -> BankScreens.texts(records).contains("Lemon Tea Shop")
                && BankScreens.texts(records).contains("Metro Kiosk"));
        String shown = BankScreens.texts(records);
        assertFalse(shown.contains("Other Card Cafe"));
        // indexOf compares positions in the gathered text, which follows view order; both names
        // were just waited for, so neither index is -1.
        assertTrue("newest first: " + shown, shown.indexOf("Metro Kiosk") < shown.indexOf("Lemon Tea Shop"));
        // The records were seeded as plain decimals, so the rows must add the currency sign.
        assertTrue("amounts as money: " + shown, shown.contains("¥18.50") && shown.contains("¥6.00"));

        ListView list = records.findViewById(com.nearme.wallet.bank.R.id.lv_transrecord);
        View lemon = null;
        // Only rows the ListView has laid out are children; with two rows both are present, and if
        // Lemon Tea Shop were off screen lemon would stay null and the click would throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BankScreens.texts(list.getChildAt(i)).contains("Lemon Tea Shop")) {
                lemon = list.getChildAt(i);
            }
        }
        lemon.performClick();
        // startNext returns the activity the row's click launched.
        Activity detail = BankScreens.startNext();
        assertEquals(NfcCardTransRecordDetailActivity.class, detail.getClass());
        BankScreens.waitFor(() -> BankScreens.texts(detail).contains("Lemon Tea Shop"));
        // Matching 18.5 accepts the amount with or without a trailing zero.
        assertTrue(BankScreens.texts(detail), BankScreens.texts(detail).contains("18.5"));
    }

    /** Records parsed on a worker while the list formats their dates: each date keeps its own pattern. */
    @Test
    public void datesParsedOnAWorkerWhileTheListFormatsThem() throws Exception {
        // Reference value parsed once on the test thread and compared against every worker result.
        Date date = DateFormatUtils.parseDate("2026-12-10T08:30:00");
        AtomicBoolean wrong = new AtomicBoolean();
        // The worker only sets the flag, because an assertion failing on another thread would not
        // fail the test; a RuntimeException from the parser counts as wrong too.
        Thread worker = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                try {
                    if (!date.equals(DateFormatUtils.parseDate("2026-12-10T08:30:00"))) {
                        wrong.set(true);
                    }
                } catch (RuntimeException e) {
                    wrong.set(true);
                }
            }
        });
        worker.start();
        // Each side loops 20000 times so the parse and format calls are likely to interleave.
        for (int i = 0; i < 20000; i++) {
            assertEquals("2026-12-10 08:30:00", DateFormatUtils.formatDate(date));
        }
        // Joined before the flag is read, so every worker iteration has been counted.
        worker.join();
        assertFalse(wrong.get());
    }
}
