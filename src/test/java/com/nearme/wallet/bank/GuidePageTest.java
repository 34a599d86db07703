/*
 * Opens the bank guide page by its route with the guideType guideAccount, then checks that it
 * shows the account title and that its open button leads to the card-BIN check page at stage 1.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.wallet.bank.openaccount.CheckCardBinActivity;
import com.nearme.wallet.bank.payment.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {

    @Test
    public void accountGuideOpensTheCardCheckOfTheAccountStage() {
        BankScreens.signIn("guide-user");
        Bundle extras = new Bundle();
        extras.putString("guideType", "guideAccount");
        // The account guide type selects the account-opening wording, and the page must show that
        // title string.
        Activity guide = BankScreens.open("/bank/guidepage", extras);
        assertEquals(GuidePageActivity.class, guide.getClass());
        assertTrue(BankScreens.texts(guide).contains(guide.getString(R.string.account_title)));

        guide.findViewById(R.id.btn_open).performClick();
        Activity check = BankScreens.startNext();
        assertEquals(CheckCardBinActivity.class, check.getClass());
        // The stage is read from the started page's own field, so this checks the value the check
        // page ended up with.
        assertEquals("1", ((CheckCardBinActivity) check).stage);
    }
}
