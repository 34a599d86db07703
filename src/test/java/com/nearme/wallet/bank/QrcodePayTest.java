package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.bank.payment.QrcodePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrcodePayTest {

    @Test
    public void payCodeWithoutACardLeadsToTheQrPayGuide() {
        BankScreens.signIn("qr-user");
        Activity pay = BankScreens.open("/bank/paycode", new Bundle());
        assertEquals(QrcodePayActivity.class, pay.getClass());
        Intent next = BankScreens.nextIntent();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("guideCodePay", next.getStringExtra("guideType"));
    }
}
