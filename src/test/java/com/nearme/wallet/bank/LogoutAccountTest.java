package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wallet.bank.balance.activity.LogoutAcountActivity;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class LogoutAccountTest {

    @Test
    public void moneyLeftBlocksCancellationAndAnEmptyAccountGoesOnToThePassword() {
        BankApi.reset();
        BankScreens.signIn("cancel-user");
        BankApi.openBalanceAccount(1250);
        ActivityController<LogoutAcountActivity> first = Robolectric.buildActivity(LogoutAcountActivity.class, new Intent()).setup();
        Activity blocked = first.get();
        BankScreens.waitFor(() -> BankScreens.texts(blocked).contains("Withdraw the 12.50 left first"));

        BankApi.openBalanceAccount(0);
        ActivityController<LogoutAcountActivity> second = Robolectric.buildActivity(LogoutAcountActivity.class, new Intent()).setup();
        Activity free = second.get();
        BankScreens.waitFor(() -> free.findViewById(R.id.rela_logout_reason).getVisibility() == android.view.View.GONE);
        free.findViewById(R.id.btn_next).performClick();
        Intent verify = BankScreens.nextIntent();
        assertEquals(WalletPaySettingActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("7", verify.getStringExtra("stage"));
        assertEquals("/bank/pro_living", verify.getStringExtra("nextPageUrl"));
        assertTrue(free.isFinishing());
        // both screens end with the test (a later answer would reach them in another test's app)
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }
}
