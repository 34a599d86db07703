/*
 * Checks that a signed-in user with a balance account of 12305 opens the "/bank/account" route on
 * the balance screen and sees the amount shown as 123.05.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.wallet.bank.balance.activity.WalletBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class WalletBalanceTest {

    @Test
    public void openedAccountShowsItsBalanceInYuan() {
        BankScreens.signIn("balance-user");
        // The account holds 12305 in cents, so the screen is expected to show it as 123.05: the
        // last two digits become the fraction.
        BankApi.openBalanceAccount(12305);
        Activity balance = BankScreens.open("/bank/account", new Bundle());
        assertEquals(WalletBalanceActivity.class, balance.getClass());
        BankScreens.waitFor(() -> BankScreens.texts(balance).contains("123.05"));
    }
}
