package com.nearme.wallet.nfc.ui;

import android.content.Intent;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusOpenActivityTest {

    @Test
    public void paidIssueOrderInstallsThePersonalizedCardOnTheSecureElement() {
        NfcTestSupport.makeNfcPaymentReady();
        SPreferenceCommonHelper.setCtaPass(true);
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "rider");
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("SZT");
        NfcApi.Order order = NfcApi.order(se.cplc(), product.appCode, "issuecard", 0);
        NfcApi.pay(order.orderNo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusOpenActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 1)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo);
        Robolectric.buildActivity(BusOpenActivity.class, intent).setup();

        NfcApi.Card card = NfcApi.card(se.cplc(), product);
        NfcTestSupport.waitFor(() -> "SUC".equals(card.status), 30);
        assertTrue(se.applets().contains(product.aid));
        assertEquals(0, se.balance(product.aid));
        assertEquals("SUC", order.status);
    }
}
