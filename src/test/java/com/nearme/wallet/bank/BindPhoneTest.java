/*
 * Checks that the balance account's about page shows the bound mobile number masked, and that
 * tapping it opens the bind-phone page with the same mask. The backend is reset and then given a
 * signed-in user, an opened account, a real name and a phone before the page is built, so the page
 * finds them when it loads.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wallet.bank.balance.activity.BindPhoneActivity;
import com.nearme.wallet.bank.balance.activity.WalletBanlanceAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void accountInfoOpensTheBoundPhone() {
        BankApi.reset();
        BankScreens.signIn("phone-user");
        BankApi.openBalanceAccount(0);
        BankApi.setRealName("Han Mei", "110101199202021234");
        BankApi.bindMobile("13900001111");
        Activity about = Robolectric.buildActivity(WalletBanlanceAboutActivity.class, new Intent()).setup().get();
        // The mask keeps the first three and last four digits, so 13900001111 shows as
        // 139****1111.
        BankScreens.waitFor(() -> BankScreens.texts(about).contains("139****1111"));
        about.findViewById(R.id.tv_about_phone).performClick();
        Activity phone = BankScreens.startNext();
        assertEquals(BindPhoneActivity.class, phone.getClass());
        assertTrue(BankScreens.texts(phone).contains("139****1111"));
    }
}
