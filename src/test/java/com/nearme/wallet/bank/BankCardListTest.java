/*
 * Signs in, binds one debit balance card through BankApi, opens the bank card route, and checks
 * that the list shows the card's bank name, its last four digits and the debit label.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.wallet.bank.payment.BankCardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class BankCardListTest {

    @Test
    public void listsTheCardsBoundToTheAccount() {
        BankScreens.signIn("card-user");
        BankApi.bindBalanceCard("List Test Bank", "6222020012348888", "DEBIT");
        Activity list = BankScreens.open("/bank/bankcard", new Bundle());
        assertEquals(BankCardListActivity.class, list.getClass());
        // The list loads off the main thread, so the test waits until the bank name is among the
        // visible texts.
        BankScreens.waitFor(() -> BankScreens.texts(list).contains("List Test Bank"));
        String shown = BankScreens.texts(list);
        assertTrue(shown.contains("8888"));
        assertTrue(shown.contains(list.getString(R.string.debit_card)));
    }
}
